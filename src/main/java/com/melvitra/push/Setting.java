/*
 * Read-only view of one push setting with id, texts and on/off flag.
 */
package com.melvitra.push;

public interface Setting {
    String id();

    String title();

    String subtitle();

    boolean enabled();
}
