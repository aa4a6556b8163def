// Stand-in for Mapbox's MapboxMap (the map renderer and its tile service cannot run on the JVM):
// it draws nothing but keeps the markers, polylines, camera and listeners the app hands it, loads
// a style by calling its callback back, and lets a test hand marker, map and info-window taps to
// the listeners (clickMarker, clickMap, clickInfoWindow).
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final LocationComponent locationComponent;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    /** The camera: a position, or after a bounds fit the bounds (position null). */
    private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(0).build();
    private LatLngBounds cameraBounds;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        locationComponent = new LocationComponent();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setStyle(String uri, Style.OnStyleLoaded callback) {
        // The uri is ignored and nothing is loaded: the callback is only posted to the view's
        // thread, whereas Mapbox fetches and parses the style first.
        final Style style = new Style();
        mapView.post(() -> callback.onStyleLoaded(style));
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = options.getMarker();
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = options.getPolyline();
        polylines.add(polyline);
        return polyline;
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** Removes every marker and polyline. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.getCameraPosition() != null) {
            cameraPosition = update.getCameraPosition();
            cameraBounds = null;
        } else {
            // After a bounds fit, getCameraPosition gives null here, whereas Mapbox works out a
            // position that fits the bounds and gives that.
            cameraPosition = null;
            cameraBounds = update.getBounds();
        }
    }

    /** Nothing is drawn, so the camera takes the update at once. */
    public void easeCamera(CameraUpdate update, int durationMs, boolean easingInterpolator) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return new Projection(mapView, cameraPosition, cameraBounds);
    }

    /**
     * A tap on a marker: the marker listener gets it; unless it consumes the tap, the marker's
     * info window opens.
     */
    public boolean clickMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return true;
        }
        marker.showInfoWindow(this, mapView);
        return false;
    }

    /** A tap on the map: the map listeners get it in order until one consumes it. */
    public boolean clickMap(LatLng point) {
        for (OnMapClickListener listener : new ArrayList<>(mapClickListeners)) {
            if (listener.onMapClick(point)) {
                return true;
            }
        }
        return false;
    }

    /** A tap on a marker's info window: unless the listener consumes it, the window closes. */
    public boolean clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null && infoWindowClickListener.onInfoWindowClick(marker)) {
            return true;
        }
        marker.hideInfoWindow();
        return false;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        boolean onInfoWindowClick(Marker marker);
    }
}
