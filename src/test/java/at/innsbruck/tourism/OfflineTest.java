/*
 * Exercises OfflineActivity, opened through the drawer's offline entry. Each download button
 * starts its work, and the test waits on a view, the started service or a notification. It then
 * checks the progress, size and date labels, and that the matching clear button removes what was
 * stored. A service's end is detected through its stopSelf id. Images are checked in the Picasso
 * cache directory, routes in the app's files directory, and map regions are read back through the
 * Mapbox OfflineManager. The last test cuts the network and expects every button to toast instead
 * of acting.
 */
package at.innsbruck.tourism;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.activities.MainActivity;
import at.innsbruck.tourism.activities.OfflineActivity;
import at.innsbruck.tourism.data.source.remote.RouteListEntity;
import at.innsbruck.tourism.network.models.Sight;
import at.innsbruck.tourism.services.OfflineMapService;
import at.innsbruck.tourism.services.OfflineMediaService;
import at.innsbruck.tourism.services.SyncService;
import at.innsbruck.tourism.utils.InternalFilesUtil;
import at.innsbruck.tourism.utils.Settings;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import okhttp3.Cache;
import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The offline screen from the drawer: data sync, images, map and routes, and offline toasts. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OfflineTest {

    /**
     * Day first with a 24-hour clock, the same pattern as the screen's date labels, so an expected
     * label is built by formatting a stored timestamp; 15:30 stays 15:30 rather than 03:30.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("dd.MM.yyyy HH:mm");

    /** Also: a tap on "cancel" during a sync starts no second sync, and the end frees the data button. */
    @Test
    public void dataSyncLoadsTheNewChangesWithProgressAndDates() throws Exception {
        // The sync test edits its content, so the shared content file is copied to a temp file
        // deleted at JVM exit, and AppRun is prepared from the copy.
        Path data = Files.createTempFile("content", ".json");
        data.toFile().deleteOnExit();
        Files.copy(AppRun.CONTENT, data, StandardCopyOption.REPLACE_EXISTING);
        AppRun.prepare(data);
        MainActivity main = AppRun.startToMain().get();
        // The tour is changed only after the app has started, so the change is new content that
        // only the sync can bring in.
        long changed = changeATour(data);
        // SyncService skips a sync within 10 s (device time) of the last one.
        AppRun.runUntil(() -> false, 10000);

        // The first screen starts the sync, and runStartedServices runs SyncService so its static
        // running flag is set. The pause leaves the service running while a second screen opens.
        ActivityController<OfflineActivity> first = open(main);
        click(first.get(), R.id.dataSync);
        AppRun.runStartedServices();
        assertTrue(SyncService.running);
        first.pause();

        // The fresh screen must read the running state: its button shows the cancel label, a tap
        // on it starts no service, and the button stays disabled until the sync ends.
        OfflineActivity offline = open(main).get();
        Button sync = offline.findViewById(R.id.dataSync);
        assertEquals(offline.getString(R.string.sync_button_cancel), sync.getText().toString());
        click(offline, R.id.dataSync);
        assertNull(shadowOf(offline.getApplication()).peekNextStartedService());
        assertFalse(sync.isEnabled());

        String success = offline.getString(R.string.sync_status_success);
        // Waits up to 10 s for the success toast. Only then must the button be enabled again and
        // the progress bar full.
        assertTrue(AppRun.runUntil(() -> success.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(sync.isEnabled());
        ProgressBar progress = offline.findViewById(R.id.progressDatenbank);
        assertEquals(14, progress.getMax());
        assertEquals(14, progress.getProgress());
        // The newest change is the tour's, at 15:30 (not 03:30).
        assertEquals(DATE.format(new Date(changed)), text(offline, R.id.dataInfo1));
        // dataInfo2 shows when this sync started, as stored in Settings, while dataInfo1 shows the
        // newest content change.
        assertEquals(DATE.format(new Date(Settings.getLastDataSyncStartTimestamp(offline))), text(offline, R.id.dataInfo2));
    }

    /** Also: the service's notification carries one stop action. */
    @Test
    public void imagesDownloadIntoThePicassoCacheAndClearEmptiesIt() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        OfflineActivity offline = open(AppRun.startToMain().get()).get();

        // OfflineMediaService does the download. Once progress is above zero, its notification
        // under id 4020 must exist and carry exactly one action.
        click(offline, R.id.download);
        assertTrue(AppRun.runUntil(() -> ((ProgressBar) offline.findViewById(R.id.progress)).getProgress() > 0, 30000));
        assertEquals(1, notification(4020).actions.length);
        // Up to 60 s for the service to stop itself, then up to 3 s for the clear button to be
        // enabled.
        assertTrue(AppRun.runUntil(() -> ended(AppRun.service(OfflineMediaService.class)), 60000));
        assertTrue(AppRun.runUntil(() -> offline.findViewById(R.id.clear).isEnabled(), 3000));

        // The test looks for the Picasso disk cache in the external cache directory, falling back
        // to the internal one when there is no external directory.
        File cache = new File(offline.getExternalCacheDir() != null ? offline.getExternalCacheDir() : offline.getCacheDir(),
                "picasso-big-cache");
        List<File> images = new ArrayList<>();
        // Each sight's image file is named by OkHttp's Cache.key of its URL plus the ".1" suffix,
        // the file in which OkHttp's disk cache keeps a response body. The sights are read on a
        // separate single-thread executor, off the main thread.
        for (Sight sight : Executors.newSingleThreadExecutor().submit(() -> Innsbruck.data().sights()).get()) {
            images.add(new File(cache, Cache.key(HttpUrl.get(sight.imageurl)) + ".1"));
        }
        for (File image : images) assertTrue(image.getName(), image.exists());
        // A stopped download resets the image loader; the new one reads the same cache.
        Innsbruck.getInstance().resetPicasso();
        // With NetworkPolicy.OFFLINE the load can only be served from disk, so a non-null bitmap
        // shows that the new loader reads the files the old one wrote.
        assertNotNull(Executors.newSingleThreadExecutor().submit(() -> Innsbruck.picasso()
                .load(Innsbruck.data().sights().get(0).imageurl).networkPolicy(NetworkPolicy.OFFLINE).get()).get());
        AppRun.runUntil(() -> false, 2100);
        // Home keeps loading its images into the same cache, so the size is checked for its form.
        assertTrue(text(offline, R.id.mediaSize), text(offline, R.id.mediaSize).matches("[1-9][0-9.]* [kM]B"));
        assertEquals(DATE.format(new Date(Settings.getLastMediaSyncStartTimestamp(offline))), text(offline, R.id.mediaInfo));

        // Clear asks first, and the positive button confirms. Afterwards every image file found
        // above is gone and the info label is back to its download prompt.
        click(offline, R.id.clear);
        confirm(AlertDialog.BUTTON_POSITIVE);
        for (File image : images) assertFalse(image.getName(), image.exists());
        assertEquals(offline.getString(R.string.sync_info_media_download), text(offline, R.id.mediaInfo));
    }

    /** A stop from the notification cancels the pending images; lists then load through the new loader. */
    @Test
    public void aStoppedImageDownloadResetsTheLoaderThatListsUse() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        MainActivity main = AppRun.startToMain().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_sights, 0);
        AppRun.runUntil(() -> main.findViewById(R.id.list) != null
                && ((RecyclerView) main.findViewById(R.id.list)).getChildCount() > 0, 5000);
        RecyclerView sights = main.findViewById(R.id.list);
        OfflineActivity offline = open(main).get();
        // The current loader is kept so the test can later see that Innsbruck.picasso() returns a
        // different instance.
        Picasso loader = Innsbruck.picasso();

        click(offline, R.id.download);
        AppRun.runStartedServices();
        // The stop is sent once the service listens for it, before the main thread takes a result.
        Application app = RuntimeEnvironment.getApplication();
        // Polls at most 500 times at 10 ms, about 5 s, for a registered ACTION_STOP receiver; a
        // broadcast sent before that would reach no one.
        for (int i = 0; i < 500 && !listensForStop(app); i++) Thread.sleep(10);
        app.sendBroadcast(new Intent(OfflineMediaService.ACTION_STOP));
        assertTrue(AppRun.runUntil(() -> ended(AppRun.service(OfflineMediaService.class)), 10000));
        // Within 1 s of the service ending, Innsbruck.picasso() must hand out a loader other than
        // the one saved above.
        assertTrue(AppRun.runUntil(() -> Innsbruck.picasso() != loader, 1000));

        // Rebinding row 0 makes the adapter ask for its image again. A drawable appearing within 5
        // s shows the list still loads images after the stop.
        RecyclerView.ViewHolder row = sights.findViewHolderForAdapterPosition(0);
        sights.getAdapter().bindViewHolder(row, 0);
        ImageView image = row.itemView.findViewById(R.id.image);
        assertTrue(AppRun.runUntil(() -> image.getDrawable() != null, 5000));
    }

    /**
     * True once any registered receiver's filter includes ACTION_STOP, and false while none does.
     */
    private static boolean listensForStop(Application app) {
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction(OfflineMediaService.ACTION_STOP)) return true;
        }
        return false;
    }

    /**
     * Also: the service's work ends with the region, the region is made for the style the map shows,
     * and its notification carries one stop action.
     */
    @Test
    public void mapDownloadsTheRegionToItsEndAndClearDeletesIt() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        OfflineActivity offline = open(AppRun.startToMain().get()).get();
        ProgressBar progress = offline.findViewById(R.id.progressMap);

        // Progress must rise within 10 s with a maximum of 5, and the notification under id 4021
        // must carry a single action.
        click(offline, R.id.mapDownload);
        assertTrue(AppRun.runUntil(() -> progress.getProgress() > 0, 10000));
        assertEquals(5, progress.getMax());
        assertEquals(1, notification(4021).actions.length);
        assertTrue(AppRun.runUntil(() -> ended(AppRun.service(OfflineMapService.class)), 10000));
        assertTrue(AppRun.runUntil(() -> offline.findViewById(R.id.mapDownload).isEnabled(), 3000));
        // The result of this wait is not asserted: it only gives the info label up to 10 s to show
        // the download's start time, which the assertion below then requires.
        AppRun.runUntil(() -> DATE.format(new Date(Settings.getLastMapDownloadStartTimestamp(offline))).equals(text(offline, R.id.mapInfo)), 10000);
        // The static running flag must already be cleared once the service has stopped itself.
        assertFalse(OfflineMapService.running);
        OfflineRegion[] regions = regions(offline);
        assertEquals(1, regions.length);
        assertEquals("mapbox://styles/mapbox/streets-v11", regions[0].getDefinition().getStyleURL());
        // After a download the size reads "0 B", but after clear it reads "0 MB", so the two
        // states differ in their unit.
        assertEquals("0 B", text(offline, R.id.mapSize));
        assertEquals(DATE.format(new Date(Settings.getLastMapDownloadStartTimestamp(offline))), text(offline, R.id.mapInfo));

        click(offline, R.id.mapClear);
        confirm(AlertDialog.BUTTON_POSITIVE);
        // Region deletion answers through a callback, so 300 ms pass before the region list is
        // read again.
        AppRun.runUntil(() -> false, 300);
        assertEquals(0, regions(offline).length);
        assertEquals("0 MB", text(offline, R.id.mapSize));
        assertEquals(offline.getString(R.string.sync_info_map_download), text(offline, R.id.mapInfo));
    }

    @Test
    public void routesDownloadOneFilePerTourWithRoutesAndClearDeletesThem() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        OfflineActivity offline = open(AppRun.startToMain().get()).get();

        // The route download shows a ProgressDialog, and its closing, within up to 20 s, marks the
        // end.
        click(offline, R.id.button_routes_download);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertTrue(AppRun.runUntil(() -> !dialog.isShowing(), 20000));

        // Routes live under files/routes, one JSON file per tour with routes. This content yields
        // exactly one file, route_36001.json, which is read back through InternalFilesUtil.
        File routes = new File(offline.getFilesDir(), "routes");
        RouteListEntity saved = new InternalFilesUtil<RouteListEntity>(offline, "routes", "route_36001.json")
                .loadRoutes(RouteListEntity.class);
        assertFalse(saved.routes().isEmpty());
        assertEquals(1, routes.list().length);
        assertEquals("0/0", text(offline, R.id.routesInfoTop));
        assertTrue(Settings.getLastRoutesTimeStamp(offline) > 0);

        // The routes clear is confirmed with the negative button, unlike images and map, which use
        // the positive one. Afterwards the whole routes directory is gone, not just its files.
        click(offline, R.id.button_routes_clear);
        confirm(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(routes.exists());
    }

    @Test
    public void everyButtonToastsWhenTheDeviceIsOffline() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        OfflineActivity offline = open(AppRun.startToMain().get()).get();
        Application app = RuntimeEnvironment.getApplication();
        // The shadow ConnectivityManager now reports a disconnected Wi-Fi network as the active
        // one.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.DISCONNECTED));
        // The latest dialog is kept so the end can show that no button opened a new one.
        Dialog before = ShadowDialog.getLatestDialog();

        int[] buttons = {R.id.dataSync, R.id.download, R.id.clear, R.id.mapDownload, R.id.mapClear,
                R.id.button_routes_download, R.id.button_routes_clear};
        for (int button : buttons) {
            int toasts = ShadowToast.shownToastCount();
            click(offline, button);
            // Each click must add exactly one toast with the not-supported text. The failure
            // message is the button's resource entry name, so a failure says which button.
            assertEquals(offline.getResources().getResourceEntryName(button), toasts + 1, ShadowToast.shownToastCount());
            assertEquals(offline.getString(R.string.offline_info_action_not_supported), ShadowToast.getTextOfLatestToast());
        }
        // None of the seven buttons started a service or showed a dialog.
        assertNull(shadowOf(app).peekNextStartedService());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    /**
     * Runs the drawer's offline entry, then builds OfflineActivity from the intent MainActivity
     * started and takes it through setup. Each call yields a new activity instance.
     */
    private static ActivityController<OfflineActivity> open(MainActivity main) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(R.id.nav_offline, 0);
        return Robolectric.buildActivity(OfflineActivity.class, AppRun.nextStartedActivity(main)).setup();
    }

    /** The CMS changes the first tour a day after the newest item, at 15:30; returns that time. */
    private static long changeATour(Path data) throws Exception {
        // HTML escaping is off, so characters such as '<' or '=' in strings are written back
        // unchanged.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        JsonObject content = gson.fromJson(new String(Files.readAllBytes(data), StandardCharsets.UTF_8), JsonObject.class);
        // Requires content.tours.update to be a non-empty array; its first tour is the one
        // changed.
        JsonObject tour = content.getAsJsonObject("content").getAsJsonObject("tours").getAsJsonArray("update")
                .get(0).getAsJsonObject();
        Calendar day = Calendar.getInstance();
        // Starts from the newest change time Innsbruck.data() reports, moves one day on and sets
        // 15:30:00.000. For example, a newest change at 09:10 becomes 15:30 on the next day, later
        // than any item.
        day.setTimeInMillis(Innsbruck.data().changed(RuntimeEnvironment.getApplication()));
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 15);
        day.set(Calendar.MINUTE, 30);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        tour.addProperty("changed", day.getTimeInMillis());
        // The file is rewritten in place, so the sync reads the changed tour from the same path
        // AppRun was prepared with.
        Files.write(data, gson.toJson(content).getBytes(StandardCharsets.UTF_8));
        return day.getTimeInMillis();
    }

    /** The IntentService's onHandleIntent has returned (it then stops itself with its start id). */
    private static boolean ended(android.app.Service service) {
        // Robolectric records the id passed to stopSelf, and 1 is the id of the first start, so
        // this holds once that start has been handled. A service not yet created gives null, and
        // so false.
        return service != null && shadowOf(service).getStopSelfId() == 1;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // ButterKnife takes the next click only after the main thread has handled this one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Notification notification(int id) {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static void confirm(int which) {
        // The most recent dialog must be an AppCompat AlertDialog. Idling the main looper after
        // the click lets its handler finish before the caller checks.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static OfflineRegion[] regions(Context context) {
        AtomicReference<OfflineRegion[]> list = new AtomicReference<>();
        // listOfflineRegions answers through a callback, so the array is caught in an
        // AtomicReference and polled for up to 1 s. On an error, or when no answer comes in time,
        // the method returns null.
        OfflineManager.getInstance(context).listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override public void onList(OfflineRegion[] offlineRegions) {
                list.set(offlineRegions);
            }

            @Override public void onError(String error) {
            }
        });
        AppRun.runUntil(() -> list.get() != null, 1000);
        return list.get();
    }

    private static String text(OfflineActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
