/*
 * Robolectric tests of the app's maps: the home mini map, the full and topic-filtered map, the map
 * of a list or search, and the POI and tour maps of a detail. Each reads the MapboxMap behind a
 * MapboxFragment's MapView and checks markers, polylines, camera target and visible bounds.
 * Expected values come from parsing the AppRun.CONTENT JSON with Gson, and the device position is
 * fed through the LocationManager shadow by locate. Both places and markers render a marker as
 * "title @ position", so expected and shown sets compare directly.
 */
package at.innsbruck.tourism;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.activities.MainActivity;
import at.innsbruck.tourism.activities.MapboxActivity;
import at.innsbruck.tourism.activities.SearchActivity;
import at.innsbruck.tourism.activities.SearchFragment;
import at.innsbruck.tourism.adapters.ItemRecyclerViewAdapter;
import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.fragments.HomeFragment;
import at.innsbruck.tourism.fragments.MapboxFragment;
import at.innsbruck.tourism.network.models.ApiDetailModel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The maps from the app's start, checked by what MapboxFragment leaves on
 * the Mapbox stand-in against the content stand-in's data and the device's location.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MapTest {

    /**
     * Content sections that places scans; each holds its items under an "update" array.
     */
    private static final String[] PLACES = {"hotels", "restaurants", "shops", "sights", "events", "transport",
            "tours", "cards", "poitours", "pois"};

    @Test
    public void homeMiniMapShowsNearbyInInnsbruckAndOpensTheFullMapThatFiltersByTopics() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        // The location is set before the app starts, so the home mini map centres on it.
        locate(47.2686, 11.3935); // the old town
        ActivityController<MainActivity> app = AppRun.startToMain();
        MainActivity main = app.get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        MapboxMap mini = map(home.getChildFragmentManager().findFragmentById(R.id.container_map));
        AppRun.runUntil(() -> !mini.getMarkers().isEmpty(), 5000);
        // The mini map centres exactly on the device at zoom 16.
        assertEquals(new LatLng(47.2686, 11.3935), mini.getCameraPosition().target);
        assertEquals(16.0, mini.getCameraPosition().zoom, 0);
        LatLngBounds shown = mini.getProjection().getVisibleRegion().latLngBounds;
        // Every place with coordinates inside the mini map's visible bounds must have a marker,
        // and no other; requiring more than 3 keeps the check from passing on an almost empty
        // area.
        Set<String> nearby = places(p -> shown.contains(position(p)));
        assertTrue(nearby.size() > 3);
        assertEquals(nearby, markers(mini));

        // Outside Innsbruck the full map stays at the device without nearby markers.
        locate(48.2082, 16.3738);
        // A tap on the mini map replaces home with the full MapboxFragment in NEARBY mode, taken
        // after the device has moved far from every place.
        mini.clickMap(new LatLng(47.2686, 11.3935));
        AppRun.runUntil(() -> false, 500);
        Fragment full = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertEquals(MapboxFragment.MapMode.NEARBY, ((MapboxFragment) full).getMapMode());
        MapboxMap map = map(full);
        // The full map centres on the new device position and, with nothing nearby, shows no
        // markers.
        assertEquals(new LatLng(48.2082, 16.3738), map.getCameraPosition().target);
        assertTrue(map.getMarkers().isEmpty());

        full.getView().findViewById(R.id.dropdown_topics_map).performClick();
        AppRun.runUntil(() -> false, 500);
        DialogFragment topics = (DialogFragment) full.getChildFragmentManager().findFragmentByTag("topics dialog");
        RecyclerView rows = topics.getDialog().findViewById(R.id.recyclerView);
        // Tapping the first row's root expands the sights mask; its filter checkboxes are then
        // found by label among the bound rows, since their positions are not fixed.
        rows.getChildAt(0).findViewById(R.id.root).performClick(); // the sights mask opens
        AppRun.runUntil(() -> false, 200);
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox filter = rows.getChildAt(i).findViewById(R.id.filter);
            if (filter != null && "Museen".contentEquals(filter.getText())) filter.performClick();
        }
        topics.getDialog().findViewById(R.id.btn_commit).performClick();
        AppRun.runUntil(() -> !map.getMarkers().isEmpty(), 3000);
        // After the commit, the markers must equal exactly the places whose "filter" array holds
        // "101", the filter the ticked box is expected to apply.
        assertEquals(places(p -> filters(p, "101")), markers(map));

        // Only the map on screen takes location updates: the mini map's view went with home, and
        // back to home makes it anew. Closing the app ends them.
        LocationManager gps = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // One listener while the full map shows; after back, home's new mini map registers one
        // again (still one in total), and destroying the activity must leave none.
        assertEquals(1, shadowOf(gps).getLocationUpdateListeners().size());
        main.onBackPressed();
        AppRun.runUntil(() -> false, 500);
        assertEquals(1, shadowOf(gps).getLocationUpdateListeners().size());
        app.pause().stop().destroy();
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aListOrSearchResultsOpenOnTheMapAndAnInfoWindowOpensTheDetail() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        MainActivity main = AppRun.startToMain().get();
        main.findViewById(R.id.shopping).performClick();
        AppRun.runUntil(() -> main.findViewById(R.id.list) != null
                && ((RecyclerView) main.findViewById(R.id.list)).getAdapter().getItemCount() > 0, 5000);
        RecyclerView rows = main.findViewById(R.id.list);
        Set<String> ids = new TreeSet<>();
        // Ids come from the adapter's own data, so the expected markers follow what the list
        // really holds.
        for (ApiDetailModel item : ((ItemRecyclerViewAdapter) rows.getAdapter()).getData()) ids.add(item.id());
        // Shop 44003 has no coordinates, so it gets no marker: the expected set is one short of
        // the ids (checked below).
        assertTrue(ids.contains("44003")); // a shop without coordinates

        shadowOf(main).clickMenuItem(R.id.action_map);
        // The map action starts MapboxActivity, rebuilt here from the intent the list screen
        // started.
        MapboxActivity mapScreen = Robolectric.buildActivity(MapboxActivity.class, AppRun.nextStartedActivity(main))
                .setup().get();
        MapboxMap map = map(mapScreen.getSupportFragmentManager().findFragmentById(R.id.container));
        AppRun.runUntil(() -> false, 300);
        Set<String> expected = places(p -> ids.contains(p.get("itemid").getAsString()));
        assertEquals(ids.size() - 1, expected.size());
        assertEquals(expected, markers(map));
        LatLngBounds.Builder all = new LatLngBounds.Builder();
        for (Marker m : map.getMarkers()) all.include(m.getPosition());
        // The camera must frame the markers exactly: the visible bounds equal the bounds built
        // from every marker's position.
        assertEquals(all.build(), map.getProjection().getVisibleRegion().latLngBounds);

        Marker tapped = map.getMarkers().get(0);
        // An info window click starts DetailActivity carrying the marker's title and type 7644,
        // the type the shop details use.
        map.clickInfoWindow(tapped);
        Intent detail = AppRun.nextStartedActivity(mapScreen);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(tapped.getTitle(), detail.getStringExtra("title"));
        assertEquals(7644, detail.getIntExtra("type", -1));

        // Search results none of which has coordinates: a toast, no markers.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchInput)).setText("Gutscheinshop");
        SearchFragment results = (SearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.fragment);
        AppRun.runUntil(() -> !results.data().isEmpty(), 5000);
        assertEquals("44003", results.data().get(0).id());
        shadowOf(search).clickMenuItem(R.id.action_map);
        AppRun.runUntil(() -> false, 300);
        MapboxMap empty = map(search.getSupportFragmentManager().findFragmentById(R.id.fragment));
        AppRun.runUntil(() -> false, 300);
        assertTrue(empty.getMarkers().isEmpty());
        assertEquals(search.getString(R.string.no_valid_location_data_for_map), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDetailMiniMapOpensThePoiOrTheTourOnTheBigMapWithWorkingButtons() throws Exception {
        // Content in which the tour also names a deleted sight among its via places.
        AppRun.prepare(TourTest.withPointsTheAppCannotLoad()); // the tour also lists a deleted sight
        locate(47.2686, 11.3935);
        MainActivity main = AppRun.startToMain().get();

        FragmentActivity sight = detail(main, 7643, "43001");
        MapboxMap mini = map(miniMap(sight));
        AppRun.runUntil(() -> !mini.getMarkers().isEmpty(), 3000);
        LatLng dachl = new LatLng(47.26858, 11.39327);
        assertEquals(places(p -> p.get("itemid").getAsString().equals("43001")), markers(mini));
        // A single POI's mini map shows only that POI and centres on its coordinates.
        assertEquals(dachl, mini.getCameraPosition().target);
        mini.clickMap(dachl);
        AppRun.runUntil(() -> false, 300);
        Fragment big = sight.getSupportFragmentManager().findFragmentById(R.id.container);
        MapboxMap poiMap = map(big);
        AppRun.runUntil(() -> false, 300);
        assertEquals(markers(mini), markers(poiMap));
        // The camera is first moved away from the POI, so zoomToCurrent moving it back shows that
        // a single-POI map centres on the POI rather than on the device.
        poiMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(47, 11)).zoom(10).build()));
        big.getView().findViewById(R.id.zoomToCurrent).performClick(); // a single POI centres on the POI
        assertEquals(dachl, poiMap.getCameraPosition().target);

        FragmentActivity tour = detail(main, 7636, "36001");
        MapboxMap tourMini = map(miniMap(tour));
        // The start icons arrive last, each once its bitmap has loaded.
        AppRun.runUntil(() -> !tourMini.getPolylines().isEmpty()
                && tourMini.getMarkers().stream().filter(m -> m.getIcon() != null).count() == 2, 10000);
        JsonObject data = data();
        List<List<LatLng>> routes = new ArrayList<>();
        LatLngBounds.Builder route = new LatLngBounds.Builder();
        // "geo" maps the tour id to its routes, each with a "coordinates" array; every point goes
        // into its route's list and into one bounds builder spanning all routes.
        for (JsonElement r : data.getAsJsonObject("geo").getAsJsonArray("36001")) {
            List<LatLng> points = new ArrayList<>();
            for (JsonElement c : r.getAsJsonObject().getAsJsonArray("coordinates")) {
                points.add(position(c.getAsJsonObject()));
                route.include(position(c.getAsJsonObject()));
            }
            routes.add(points);
        }
        // Polylines compare as a set of point lists, so route order does not matter but point
        // order within a route does.
        assertEquals(new HashSet<>(routes), lines(tourMini));
        assertEquals(route.build(), tourMini.getProjection().getVisibleRegion().latLngBounds);
        Set<String> via = new TreeSet<>();
        // The tour's "viaplaces" give the item ids; places() keeps only items present in the
        // content with coordinates, so the deleted sight adds no expected marker.
        for (JsonElement v : tourOf(data, "36001").getAsJsonArray("viaplaces")) via.add(v.getAsJsonObject().get("itemid").getAsString());
        Set<String> expected = places(p -> via.contains(p.get("itemid").getAsString()));
        Set<String> titled = new TreeSet<>();
        List<LatLng> iconAt = new ArrayList<>();
        // Markers with an icon are the route start markers; the rest are the via places, keyed
        // like places' output.
        for (Marker m : tourMini.getMarkers()) {
            if (m.getIcon() != null) iconAt.add(m.getPosition());
            else titled.add(m.getTitle() + " @ " + m.getPosition());
        }
        assertEquals(expected, titled);
        // The icon markers must sit at the first point of each of the first two routes, matching
        // the count of 2 waited for above.
        assertEquals(new HashSet<>(Arrays.asList(routes.get(0).get(0), routes.get(1).get(0))), new HashSet<>(iconAt)); // each route's icon at its start

        tourMini.clickMap(routes.get(0).get(0));
        AppRun.runUntil(() -> false, 300);
        Fragment bigTour = tour.getSupportFragmentManager().findFragmentById(R.id.container);
        MapboxMap tourMap = map(bigTour);
        AppRun.runUntil(() -> !tourMap.getPolylines().isEmpty(), 3000);
        assertEquals(new HashSet<>(routes), lines(tourMap));
        bigTour.getView().findViewById(R.id.zoomToCurrent).performClick();
        // Unlike the POI map, zoomToCurrent on a tour map centres on the device position set by
        // locate.
        assertEquals(new LatLng(47.2686, 11.3935), tourMap.getCameraPosition().target);
        AppRun.runUntil(() -> false, 100); // the buttons take one tap a frame
        bigTour.getView().findViewById(R.id.zoomToBounding).performClick();
        // Fitting the bounds does not land at once, so the test waits up to 3 s for the visible
        // region to equal the full route bounds.
        AppRun.runUntil(() -> route.build().equals(tourMap.getProjection().getVisibleRegion().latLngBounds), 3000);
        assertEquals(route.build(), tourMap.getProjection().getVisibleRegion().latLngBounds);

        // An info window opens its place, past the deleted sight's empty entry before it.
        for (Marker m : tourMap.getMarkers()) if ("Bergrestaurant Seegrube".equals(m.getTitle())) tourMap.clickInfoWindow(m);
        assertEquals("42004", AppRun.nextStartedActivity(tour).getStringExtra("id"));
    }

    /**
     * Builds the same intent as DetailTest.detailIntent but waits only for the fragment, not its
     * view, and at most 3 s.
     */
    private static FragmentActivity detail(MainActivity main, int type, String id) {
        Intent intent = new Intent(main, DetailActivity.class).putExtra("is list", false).putExtra("type", type).putExtra("id", id);
        FragmentActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        AppRun.runUntil(() -> detail.getSupportFragmentManager().findFragmentById(R.id.container) != null, 3000);
        return detail;
    }

    /** The map in the detail page's map box. */
    private static Fragment miniMap(FragmentActivity detail) {
        Fragment page = detail.getSupportFragmentManager().findFragmentById(R.id.container);
        // The map fragment is added inside the detail fragment later; the extra 200 ms idle lets
        // it create its view, which map() reads.
        AppRun.runUntil(() -> page.getChildFragmentManager().findFragmentById(R.id.map) != null, 5000);
        AppRun.runUntil(() -> false, 200);
        return page.getChildFragmentManager().findFragmentById(R.id.map);
    }

    private static JsonObject tourOf(JsonObject data, String id) {
        // Finds a tour by "itemid" among the tours' "update" items; returns null when none
        // matches, and the caller's next call would then throw.
        for (JsonElement t : data.getAsJsonObject("content").getAsJsonObject("tours").getAsJsonArray("update"))
            if (t.getAsJsonObject().get("itemid").getAsString().equals(id)) return t.getAsJsonObject();
        return null;
    }

    private static boolean filters(JsonObject p, String filter) {
        for (JsonElement f : p.getAsJsonArray("filter")) if (f.getAsString().equals(filter)) return true;
        return false;
    }

    // --- helpers

    private static void locate(double latitude, double longitude) {
        // simulateLocation hands this GPS fix, stamped with the current time, to the
        // LocationManager shadow, which passes it to the app's location listeners.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    /** The stand-in map of a MapboxFragment, as its MapView hands it out. */
    private static MapboxMap map(Fragment fragment) {
        // A one-element array holds the map because the lambda cannot assign a local; getMapAsync
        // may call back later, so up to 1 s is allowed, and null is returned if it never does.
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) fragment.getView().findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        AppRun.runUntil(() -> map[0] != null, 1000);
        return map[0];
    }

    private static Set<String> markers(MapboxMap map) {
        Set<String> result = new TreeSet<>();
        // A TreeSet of "title @ position" strings, the same key places builds, so two sets compare
        // as equal when both hold the same markers.
        for (Marker m : map.getMarkers()) result.add(m.getTitle() + " @ " + m.getPosition());
        return result;
    }

    private static Set<List<LatLng>> lines(MapboxMap map) {
        Set<List<LatLng>> result = new HashSet<>();
        // Each polyline becomes its point list, the form lines are compared in against the routes
        // from "geo".
        for (Polyline line : map.getPolylines()) result.add(line.getPoints());
        return result;
    }

    /** The places of the content stand-in's data with coordinates that match, as markers name them. */
    private static Set<String> places(Predicate<JsonObject> match) throws Exception {
        JsonObject content = data().getAsJsonObject("content");
        Set<String> result = new TreeSet<>();
        for (String type : PLACES) {
            for (JsonElement e : content.getAsJsonObject(type).getAsJsonArray("update")) {
                JsonObject p = e.getAsJsonObject();
                // Items without "latitude" are skipped before the predicate runs, as the app puts
                // them on no map (44003, for example).
                if (p.has("latitude") && match.test(p)) result.add(p.get("title").getAsString() + " @ " + position(p));
            }
        }
        return result;
    }

    private static JsonObject data() throws Exception {
        // The content file is read and parsed again on every call, as UTF-8 text.
        return new JsonParser().parse(new String(Files.readAllBytes(AppRun.CONTENT), "UTF-8")).getAsJsonObject();
    }

    private static LatLng position(JsonObject p) {
        // Only "latitude" is checked by places, so an item with latitude must also have
        // "longitude", or getAsDouble fails on null.
        return new LatLng(p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble());
    }
}
