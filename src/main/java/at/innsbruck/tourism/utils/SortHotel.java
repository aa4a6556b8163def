/*
 * Adds nothing to SortComparator: the constructor only passes the point up, so the hotel ordering
 * is the inherited one.
 */
package at.innsbruck.tourism.utils;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Orders Hotel items by their distance to a point, nearest first.
 */
public class SortHotel extends SortComparator {

    public SortHotel(LatLng point) {
        super(point);
    }
}
