/*
 * Checks SortHelper's filters directly on hand-built models, with no screen involved: the event
 * date window, the distance radius, the star rating and the card flag. The builders fill only the
 * fields these filters read, and titles() turns a result into strings so a whole result, order
 * included, can be compared.
 */
package at.innsbruck.tourism.lists;

import at.innsbruck.tourism.helper.SortHelper;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.Event;
import at.innsbruck.tourism.network.models.Hotel;
import at.innsbruck.tourism.network.models.Sight;

import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules the sorting dialog's filters rest on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SortHelperTest {

    /**
     * The id doubles as the title so results can be compared by title; start and end are plain
     * longs compared against the bounds passed to the filter.
     */
    private static Event event(String id, long start, long end) {
        Event event = new Event(id);
        event.title = id;
        event.startdate = start;
        event.enddate = end;
        return event;
    }

    private static Sight sight(String title, double lat, double lng) {
        Sight sight = new Sight();
        sight.title = title;
        sight.latitude = lat;
        sight.longitude = lng;
        return sight;
    }

    private static List<String> titles(List<ApiDetailModel> models) {
        List<String> titles = new ArrayList<>();
        for (ApiDetailModel model : models) titles.add(model.title);
        return titles;
    }

    @Test
    public void dateRangeKeepsWholeEventsInsideByDateAndRadiusIsStrict() {
        // The list holds the same inside event twice and a sight, which is not an Event. With
        // bounds 10 to 100 the expected result keeps one inside and late, drops before (starts at
        // 5) and overlapsEnd (ends at 110), and lists inside (start 10) ahead of late (start 50),
        // so duplicates go and the order follows the start.
        List<ApiDetailModel> events = Arrays.asList(event("late", 50, 60), event("inside", 10, 20),
                event("overlapsEnd", 90, 110), event("before", 5, 20), event("inside", 10, 20),
                sight("no event", 47.27, 11.39));
        assertEquals(Arrays.asList("inside", "late"), titles(SortHelper.getEventsBetweenSpecificDate(events, 10, 100)));
        // Without an end only the start counts.
        assertEquals(Arrays.asList("inside", "late", "overlapsEnd"),
                titles(SortHelper.getEventsBetweenSpecificDate(events, 10, 0)));

        LatLng here = new LatLng(47.26858, 11.39327);
        List<ApiDetailModel> sights = new ArrayList<>(Arrays.asList(sight("Ambras", 47.2563, 11.4341),
                sight("Hofburg", 47.2691, 11.3946), sight("Dachl", 47.26858, 11.39327)));
        // Dachl sits exactly on here, Hofburg roughly 115 m away and Ambras over 3 km, so 1000
        // keeps two; with 0.5 Dachl still stays at distance zero.
        assertEquals(Arrays.asList("Dachl", "Hofburg"), titles(SortHelper.getAllInRange(sights, here, 1000)));
        assertEquals(Arrays.asList("Dachl"), titles(SortHelper.getAllInRange(sights, here, 0.5f)));
    }

    @Test
    public void starsMatchExactlyAndCardKeepsCardItems() {
        Hotel three = new Hotel("3");
        three.stars = 3;
        Hotel four = new Hotel("4");
        four.stars = 4;
        four.ibkcard = true;
        Sight sight = sight("sight", 47.27, 11.39);
        List<ApiDetailModel> models = Arrays.asList(three, four, sight);
        // Rating 3 keeps the three-star hotel and also the sight, which has no stars, so the
        // rating only drops hotels with other star counts; the card filter keeps only the item
        // with ibkcard set.
        assertEquals(Arrays.asList(three, sight), SortHelper.getItemsByRating(models, 3));
        assertEquals(Arrays.asList(four), SortHelper.getDetailsWithCardValid(models));
    }
}
