/*
 * Reuses SortComparator unchanged and only passes the reference point through.
 */
package at.innsbruck.tourism.utils;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Orders Card items by their distance to a point, nearest first.
 */
public class SortCard extends SortComparator {

    public SortCard(LatLng point) {
        super(point);
    }
}
