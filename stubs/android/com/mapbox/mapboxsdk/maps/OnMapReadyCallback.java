// Stand-in for Mapbox's OnMapReadyCallback (the map renderer cannot run on the JVM).
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {

    void onMapReady(MapboxMap mapboxMap);
}
