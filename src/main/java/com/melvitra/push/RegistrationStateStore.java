/*
 * Persists the last published registration state and the push token.
 */
package com.melvitra.push;

public interface RegistrationStateStore {
    void setState(String state);

    String getState();

    void setToken(String token);

    String getToken();
}
