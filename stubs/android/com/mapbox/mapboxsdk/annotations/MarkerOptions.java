// Stand-in for Mapbox's MarkerOptions (the renderer cannot run on the JVM): what a marker is built
// from.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class MarkerOptions {

    private LatLng position;
    private String title;
    private String snippet;
    private Icon icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(Icon icon) {
        this.icon = icon;
        return this;
    }

    /**
     * A missing position is not checked here, whereas Mapbox throws
     * InvalidMarkerPositionException.
     */
    public Marker getMarker() {
        return new Marker(position, title, snippet, icon);
    }
}
