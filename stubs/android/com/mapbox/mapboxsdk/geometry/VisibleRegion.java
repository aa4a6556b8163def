// Stand-in for Mapbox's VisibleRegion (the renderer cannot run on the JVM): the bounds the camera
// shows.
package com.mapbox.mapboxsdk.geometry;

public class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
