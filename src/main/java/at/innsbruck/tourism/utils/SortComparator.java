/*
 * Measures each item's distance from one fixed point with SortHelper.distFrom and compares the two
 * floats.
 */
package at.innsbruck.tourism.utils;

import at.innsbruck.tourism.helper.SortHelper;
import at.innsbruck.tourism.network.models.ApiDetailModel;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.Comparator;

/**
 * Orders items by their distance to a point, nearest first. The InRange methods of SortHelper
 * stop at the first item out of range, so they rely on this order.
 */
public class SortComparator implements Comparator<ApiDetailModel> {

    private final LatLng point;

    public SortComparator(LatLng point) {
        this.point = point;
    }

    @Override
    public int compare(ApiDetailModel a, ApiDetailModel b) {
        // Both distances are recomputed on every comparison; Float.compare keeps the order
        // consistent, even for NaN.
        return Float.compare(distance(a), distance(b));
    }

    private float distance(ApiDetailModel item) {
        return SortHelper.distFrom(point, new LatLng(item.latitude, item.longitude));
    }
}
