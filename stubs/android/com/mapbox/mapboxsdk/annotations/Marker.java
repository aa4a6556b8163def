// Stand-in for Mapbox's Marker (the renderer cannot run on the JVM): a marker the map keeps, with
// whether its info window is open.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final Icon icon;
    private boolean infoWindowShown;

    Marker(LatLng position, String title, String snippet, Icon icon) {
        this.position = position;
        this.title = title;
        this.snippet = snippet;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Icon getIcon() {
        return icon;
    }

    /**
     * This only sets the flag and returns nothing, whereas Mapbox builds and shows the info window
     * view and returns it.
     */
    public void showInfoWindow(MapboxMap mapboxMap, MapView mapView) {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    @Override
    public String toString() {
        return "Marker [position[" + position + "]]";
    }
}
