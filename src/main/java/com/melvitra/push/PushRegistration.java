/*
 * Lifecycle calls for a push registration: register, update and unregister.
 */
package com.melvitra.push;

public interface PushRegistration {
  void register();

  void update();

  void unregister();
}
