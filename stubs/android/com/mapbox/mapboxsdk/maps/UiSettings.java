// Stand-in for Mapbox's UiSettings (the renderer cannot run on the JVM): the stand-in draws no
// logo or attribution and takes no gestures, so the settings change nothing.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {

    public void setLogoEnabled(boolean enabled) {
    }

    public void setAttributionGravity(int gravity) {
    }

    public void setAttributionTintColor(int color) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
