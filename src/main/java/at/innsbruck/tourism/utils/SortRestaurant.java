/*
 * Adds nothing to SortComparator: the constructor hands the point to the parent, which supplies
 * the whole ordering for restaurants.
 */
package at.innsbruck.tourism.utils;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Orders Restaurant items by their distance to a point, nearest first.
 */
public class SortRestaurant extends SortComparator {

    public SortRestaurant(LatLng point) {
        super(point);
    }
}
