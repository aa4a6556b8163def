/*
 * Opens tour details through DetailTest's helpers. It checks the tour figures, the route that is
 * fetched once and then read from its file under files/routes, the height-profile screen, and the
 * points list whose taps show a point's detail. The second test runs with content altered by
 * withPointsTheAppCannotLoad and with the device offline. It uses holdTasks to block AsyncTask's
 * serial executor, so a screen can be destroyed while its loads are still pending, and only then
 * releases them.
 */
package at.innsbruck.tourism;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.activities.HeightProfileActivity;
import at.innsbruck.tourism.activities.MainActivity;
import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.fragments.detail.PoiDetailFragment;
import at.innsbruck.tourism.fragments.detail.SightDetailFragment;
import at.innsbruck.tourism.network.models.Tour;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;

import static at.innsbruck.tourism.DetailTest.detailIntent;
import static at.innsbruck.tourism.DetailTest.open;
import static at.innsbruck.tourism.DetailTest.setOnline;
import static at.innsbruck.tourism.DetailTest.shown;
import static at.innsbruck.tourism.DetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tour with its figures, route and points, and its height profile full screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TourTest {

    @Test
    public void tourShowsFiguresRouteAndPointsAndItsHeightProfile() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        MainActivity main = AppRun.startToMain().get();

        DetailActivity tour = open(detailIntent(main, 7636, "36001"));
        // Every figure is read only after tour_info is visible, which may take up to 10 s.
        assertTrue(AppRun.runUntil(() -> tour.findViewById(R.id.tour_info).getVisibility() == View.VISIBLE, 10000));
        assertEquals("1045.0 m", text(tour, R.id.elevation));
        assertEquals("1905 m", text(tour, R.id.highest));
        assertEquals("7.8 km", text(tour, R.id.track_distance));
        assertEquals("4h 30m", text(tour, R.id.duration));
        assertEquals("3h", text(tour, R.id.duration_up));
        assertEquals("Hungerburg, Talstation Nordkettenbahn", text(tour, R.id.location));

        // The route came from the geo API and is kept as a file; the next opening reads the file.
        File cached = new File(main.getFilesDir(), "routes/route_36001.json");
        String json = new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8);
        assertTrue(json.contains("Aufstieg zur Seegrube"));
        // The cached file is edited to a marker title. If the second opening shows the marker,
        // that route came from the file, not from the geo API.
        Files.write(cached.toPath(), json.replace("Aufstieg zur Seegrube", "Aus dem Speicher").getBytes(StandardCharsets.UTF_8));
        DetailActivity again = open(detailIntent(main, 7636, "36001"));
        assertTrue(AppRun.runUntil(() -> again.findViewById(R.id.tour_info).getVisibility() == View.VISIBLE, 10000));
        // model reads the shown fragment's private model field, so the route title is checked on
        // the loaded data rather than on a view.
        assertEquals("Aus dem Speicher", model(shown(again)).routes.get(0).title);

        tour.findViewById(R.id.height_profile).performClick();
        Intent profile = AppRun.nextStartedActivity(tour);
        // The profile intent's url extra must end with the tour's image name, and the activity
        // built from it has no action bar and shows the image view.
        assertTrue(profile.getStringExtra("url").endsWith("/img/hoehenprofil-36001.png"));
        AppCompatActivity full = Robolectric.buildActivity(HeightProfileActivity.class, profile).setup().get();
        assertNull("full screen, without an action bar", full.getSupportActionBar());
        assertTrue(full.findViewById(R.id.full_height_profile).isShown());

        // The points (stored without their titles): a tap opens the point's detail on top.
        RecyclerView points = tour.findViewById(R.id.list_pois);
        assertEquals(2, points.getAdapter().getItemCount());
        // layout gives the detached RecyclerView a size, so it creates child rows that can be
        // clicked.
        layout(points);
        points.getChildAt(0).performClick();
        // The point's detail replaces the tour's fragment in the same activity, so shown(tour)
        // changes type and R.id.title then shows the point's title.
        assertTrue(AppRun.runUntil(() -> shown(tour) instanceof PoiDetailFragment, 5000));
        assertEquals("Aussichtspunkt Hungerburg", text(tour, R.id.title));

        // A POI tour lists its points too.
        DetailActivity poiTour = open(detailIntent(main, 7637, "37001"));
        RecyclerView stations = poiTour.findViewById(R.id.list_pois);
        AppRun.runUntil(() -> stations.getAdapter() != null, 5000);
        layout(stations);
        // For this tour the list rows are plain TextViews, read directly, and a tap on the first
        // opens a SightDetailFragment.
        assertEquals("Goldenes Dachl", ((android.widget.TextView) stations.getChildAt(0)).getText().toString());
        stations.getChildAt(0).performClick();
        assertTrue(AppRun.runUntil(() -> shown(poiTour) instanceof SightDetailFragment, 5000));
    }

    @Test
    public void offlineATourShowsItsPointsWithoutItsRouteAndLoadsEndingAfterLeavingAreDropped() throws Exception {
        AppRun.prepare(withPointsTheAppCannotLoad());
        MainActivity main = AppRun.startToMain().get();
        AppRun.stopContent(); // the device goes offline
        setOnline(false);

        // The route cannot be fetched: a notice, then the via places load; the screen is left first.
        ActivityController<DetailActivity> left = Robolectric.buildActivity(DetailActivity.class,
                detailIntent(main, 7636, "36001")).setup();
        AppRun.runUntil(() -> shown(left.get()) != null && shown(left.get()).getView() != null, 10000);
        // The latch is set only once the fragment and its view exist, so tasks queued from then on
        // wait behind it.
        CountDownLatch viaPlaces = holdTasks();
        String notice = main.getString(R.string.detail_tour_no_route_and_offline_notice);
        assertTrue(AppRun.runUntil(() -> notice.equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The activity is destroyed while the via places are still held. Releasing the latch
        // afterwards makes their results arrive after the screen is gone.
        left.pause().stop().destroy();
        viaPlaces.countDown();
        AppRun.runUntil(() -> false, 500);
        // The points and map come without the route.
        DetailActivity tour = open(detailIntent(main, 7636, "36001"));
        assertTrue(AppRun.runUntil(() -> tour.findViewById(R.id.progressBarMap).getVisibility() == View.GONE, 10000));
        // This tour shows 2 points in the first test; the item inserted by
        // withPointsTheAppCannotLoad makes 3.
        assertEquals(3, ((RecyclerView) tour.findViewById(R.id.list_pois)).getAdapter().getItemCount());

        // A tap on the unknown point, and the screen is left before its load fails.
        ActivityController<DetailActivity> poiTour = Robolectric.buildActivity(DetailActivity.class,
                detailIntent(main, 7637, "37001")).setup();
        AppRun.runUntil(() -> shown(poiTour.get()) != null && shown(poiTour.get()).getView() != null, 10000);
        RecyclerView stations = poiTour.get().findViewById(R.id.list_pois);
        layout(stations);
        // Same hold: the tap's load is queued behind the latch, the screen is destroyed, and only
        // then does the load run.
        CountDownLatch loads = holdTasks();
        stations.getChildAt(0).performClick();
        poiTour.pause().stop().destroy();
        loads.countDown();
        // No assertion follows; the test passes if the late results end without an exception.
        AppRun.runUntil(() -> false, 500);
    }

    /** Holds the app's background tasks back, each behind the last, until the latch opens. */
    private static CountDownLatch holdTasks() {
        CountDownLatch hold = new CountDownLatch(1);
        // One task that waits on the latch goes onto AsyncTask's SERIAL_EXECUTOR. That executor
        // runs one task at a time in order, so every task queued after it waits until countDown.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so an interruption that ends the wait early is not
                // lost.
                Thread.currentThread().interrupt();
            }
        });
        return hold;
    }

    /**
     * The content stand-in's data in which the tours' points start with an item of a type the app
     * does not know, and their via places with sight 43009, since deleted.
     */
    static Path withPointsTheAppCannotLoad() throws Exception {
        // Each string ends with ", " so it slots in as the first element ahead of an array's
        // existing items. replace acts on every "pois" and every "viaplaces" array in the file.
        String unknown = "{\"itemid\": \"47001\", \"title\": \"Stadtführung\", \"type\": 7647, \"detailtype\": 0}, ";
        String gone = "{\"itemid\": \"43009\", \"title\": \"Stadtturm\", \"type\": 7643, \"detailtype\": 0}, ";
        String data = new String(Files.readAllBytes(AppRun.CONTENT), StandardCharsets.UTF_8)
                .replace("\"pois\": [", "\"pois\": [" + unknown).replace("\"viaplaces\": [", "\"viaplaces\": [" + gone);
        // The result goes to a temp file deleted at JVM exit, so the shared content file stays
        // unchanged.
        Path copy = Files.createTempFile("content", ".json");
        copy.toFile().deleteOnExit();
        Files.write(copy, data.getBytes(StandardCharsets.UTF_8));
        return copy;
    }

    private static void layout(View view) {
        // Measures at exactly 1080 wide and at most 1920 high, then lays out over that box, so a
        // RecyclerView not attached to a window still creates its child views.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 1920);
    }

    private static Tour model(Object fragment) throws Exception {
        // getDeclaredField looks only in the fragment's own class, not its superclasses. A
        // fragment without a field named model throws NoSuchFieldException, and a value that is
        // not a Tour fails the cast.
        Field field = fragment.getClass().getDeclaredField("model");
        field.setAccessible(true);
        return (Tour) field.get(fragment);
    }
}
