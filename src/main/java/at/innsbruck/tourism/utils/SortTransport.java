/*
 * Adds nothing to SortComparator: the constructor only passes the point up, and transport items
 * are ordered by the parent.
 */
package at.innsbruck.tourism.utils;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Orders Transport items by their distance to a point, nearest first.
 */
public class SortTransport extends SortComparator {

    public SortTransport(LatLng point) {
        super(point);
    }
}
