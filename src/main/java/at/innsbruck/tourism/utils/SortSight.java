/*
 * Adds nothing to SortComparator: the constructor only passes the point up, and sights are ordered
 * by the inherited comparison.
 */
package at.innsbruck.tourism.utils;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Orders Sight items by their distance to a point, nearest first.
 */
public class SortSight extends SortComparator {

    public SortSight(LatLng point) {
        super(point);
    }
}
