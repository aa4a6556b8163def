/*
 * Compares two items by the startdate field of Event, smaller value first. Any item that is not an
 * Event throws ClassCastException in the middle of the sort.
 */
package at.innsbruck.tourism.utils;

import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.Event;

import java.util.Comparator;

/**
 * Orders events by their start date, earliest first. The list must hold only events.
 */
public class SortEventsByDate implements Comparator<ApiDetailModel> {

    @Override
    public int compare(ApiDetailModel a, ApiDetailModel b) {
        // Long.compare avoids the overflow that subtracting two large long values could cause.
        return Long.compare(((Event) a).startdate, ((Event) b).startdate);
    }
}
