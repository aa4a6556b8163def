// Stand-in for Mapbox's com.mapbox.mapboxsdk.geometry.LatLngBounds (Maps SDK for Android): the
// smallest box around the points given to its Builder, only the members the app uses. As in the
// SDK, build() throws when fewer than two points were included, and bounds compare by value.
package com.mapbox.mapboxsdk.geometry;

import java.util.ArrayList;
import java.util.List;

public class LatLngBounds {

    private final double north;
    private final double south;
    private final double east;
    private final double west;

    private LatLngBounds(double north, double south, double east, double west) {
        this.north = north;
        this.south = south;
        this.east = east;
        this.west = west;
    }

    /**
     * True when the point lies inside the box or on its edge.
     */
    public boolean contains(LatLng point) {
        return point.getLatitude() >= south && point.getLatitude() <= north
                && point.getLongitude() >= west && point.getLongitude() <= east;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLngBounds)) return false;
        LatLngBounds other = (LatLngBounds) o;
        return north == other.north && south == other.south && east == other.east && west == other.west;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(north, south, east, west);
    }

    @Override
    public String toString() {
        return "N:" + north + "; E:" + east + "; S:" + south + "; W:" + west;
    }

    public static final class Builder {

        private final List<LatLng> points = new ArrayList<>();

        public Builder() {
        }

        public Builder include(LatLng point) {
            points.add(point);
            return this;
        }

        public LatLngBounds build() {
            if (points.size() < 2) {
                throw new IllegalStateException("Cannot create a LatLngBounds from " + points.size() + " items");
            }
            double north = -90, south = 90, east = -180, west = 180;
            for (LatLng p : points) {
                north = Math.max(north, p.getLatitude());
                south = Math.min(south, p.getLatitude());
                east = Math.max(east, p.getLongitude());
                west = Math.min(west, p.getLongitude());
            }
            return new LatLngBounds(north, south, east, west);
        }
    }
}
