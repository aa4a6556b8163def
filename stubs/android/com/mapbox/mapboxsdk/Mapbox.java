// Stand-in for Mapbox's com.mapbox.mapboxsdk.Mapbox (the map renderer and its tile service cannot
// run on the JVM): it only keeps the access token the app hands it.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {

    private static final Mapbox INSTANCE = new Mapbox();

    private volatile String accessToken;

    public static Mapbox getInstance(Context context, String accessToken) {
        INSTANCE.accessToken = accessToken;
        return INSTANCE;
    }

    /**
     * This gives null before getInstance, whereas Mapbox throws when it was never initialised.
     */
    public static String getAccessToken() {
        return INSTANCE.accessToken;
    }
}
