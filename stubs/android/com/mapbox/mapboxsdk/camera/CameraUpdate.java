// Stand-in for Mapbox's CameraUpdate (the renderer cannot run on the JVM): either a camera position
// or bounds to fit, with their padding in pixels.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The position to move to, or null for a bounds fit. */
    public CameraPosition getCameraPosition() {
        return position;
    }

    /** The bounds to fit, or null for a position. */
    public LatLngBounds getBounds() {
        return bounds;
    }

    public int getPadding() {
        return padding;
    }
}
