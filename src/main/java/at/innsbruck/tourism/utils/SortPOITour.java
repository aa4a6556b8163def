/*
 * Adds nothing to SortComparator: the point passed to the constructor is the only setup, and the
 * ordering comes from the parent.
 */
package at.innsbruck.tourism.utils;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Orders POITour items by their distance to a point, nearest first.
 */
public class SortPOITour extends SortComparator {

    public SortPOITour(LatLng point) {
        super(point);
    }
}
