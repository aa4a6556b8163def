/*
 * Reads Settings.Secure.ANDROID_ID on every call through the application context. The constructor
 * keeps that context instead of the one passed in, so an activity given to it is not held.
 */
package com.melvitra.push;

import android.content.Context;
import android.provider.Settings;

/**
 * Gives the device's ANDROID_ID as it is (not hashed) for the device-id header.
 */
final class ClearTextDeviceIdProvider implements DeviceIdProvider {

    private final Context context;

    ClearTextDeviceIdProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String deviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
