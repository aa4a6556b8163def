// Stand-in for Mapbox's MapView (the map renderer and its tile service cannot run on the JVM): a
// plain view that draws no map. It holds one MapboxMap and hands it to getMapAsync's callback on
// the view's thread, as the real view does once its map is ready.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final MapboxMap map = new MapboxMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    /**
     * This builds even when Mapbox.getInstance was never called, whereas Mapbox's view throws
     * MapboxConfigurationException then.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(map));
    }

    // The lifecycle calls drive the renderer in the real view; there is none here.

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
