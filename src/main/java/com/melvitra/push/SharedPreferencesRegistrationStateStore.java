/*
 * Stores the state and the token in the context's default shared preferences, under the keys
 * "state" and "token".
 */
package com.melvitra.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesRegistrationStateStore implements RegistrationStateStore {
    private final SharedPreferences sharedPreferences;

    public SharedPreferencesRegistrationStateStore(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void setState(String state) {
        // apply() updates memory at once and writes to disk later, so getState() reads the new
        // value immediately.
        sharedPreferences.edit().putString("state", state).apply();
    }

    @Override
    public String getState() {
        // Returns "unregistered" until any state has been saved.
        return sharedPreferences.getString("state", "unregistered");
    }

    @Override
    public void setToken(String token) {
        sharedPreferences.edit().putString("token", token).apply();
    }

    @Override
    public String getToken() {
        // Returns null until a token has been saved.
        return sharedPreferences.getString("token", null);
    }
}
