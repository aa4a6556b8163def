/*
 * Adds nothing to SortComparator: the point given to the constructor is its whole setup, and the
 * ordering is inherited.
 */
package at.innsbruck.tourism.utils;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Orders Event items by their distance to a point, nearest first.
 */
public class SortEvent extends SortComparator {

    public SortEvent(LatLng point) {
        super(point);
    }
}
