// Stand-in for Mapbox's Projection (the renderer cannot run on the JVM): the region the camera
// shows, worked out from the camera and the map view's size.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

public class Projection {

    private final MapView mapView;
    private final CameraPosition position;
    private final LatLngBounds bounds;

    Projection(MapView mapView, CameraPosition position, LatLngBounds bounds) {
        this.mapView = mapView;
        this.position = position;
        this.bounds = bounds;
    }

    /**
     * After a bounds fit the region is those bounds. Otherwise it is the view's size around the
     * target in Web Mercator, where the world is 512 * 2^zoom density-independent pixels wide.
     */
    public VisibleRegion getVisibleRegion() {
        if (bounds != null) {
            return new VisibleRegion(bounds);
        }
        double worldPx = 512 * Math.pow(2, position.zoom) * mapView.getResources().getDisplayMetrics().density;
        double halfWidth = mapView.getWidth() / 2.0 / worldPx;
        double halfHeight = mapView.getHeight() / 2.0 / worldPx;
        double x = (position.target.getLongitude() + 180) / 360;
        double y = 0.5 - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(position.target.getLatitude()) / 2)) / (2 * Math.PI);
        return new VisibleRegion(new LatLngBounds.Builder()
                .include(new LatLng(latitude(y - halfHeight), (x - halfWidth) * 360 - 180))
                .include(new LatLng(latitude(y + halfHeight), (x + halfWidth) * 360 - 180))
                .build());
    }

    private static double latitude(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
    }
}
