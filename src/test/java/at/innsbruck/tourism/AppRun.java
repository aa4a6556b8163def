/*
 * Drives the whole app inside Robolectric for end-to-end tests. prepare must come first in every
 * test: it starts or reuses the local content server for the chosen data file, points the app's
 * URL properties at the servers, and resets the statics a fresh process would start with.
 * startSplash and startToMain then go through the launcher as a user would. runUntil turns the
 * main looper, and runStartedServices does the system's part for started services. The static
 * service lists are shared by runStartedServices and service, and prepare empties them.
 */
package at.innsbruck.tourism;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;

import at.innsbruck.tourism.activities.MainActivity;
import at.innsbruck.tourism.activities.SplashActivity;
import at.innsbruck.tourism.databases.InnsbruckDataProvider;
import at.innsbruck.tourism.helper.ConnectivityManagerUtil;
import at.innsbruck.tourism.services.OfflineMapService;
import at.innsbruck.tourism.services.OfflineMediaService;
import at.innsbruck.tourism.services.SyncService;

import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.melvitra.push.PushFactory;
import com.squareup.picasso.Picasso;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.content.ContentServer;
import standin.push.PushServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a device runs it: the stand-in servers on loopback with the app's base URLs
 * pointed at them, the launcher activity started, permissions granted as a user grants them, the
 * services that the app starts created and run, and the main looper turned until the app has
 * done its work. One app start per test, as one process per start.
 */
public final class AppRun {

    /**
     * Content files the local server can serve; a test passes one of them to prepare.
     */
    public static final Path CONTENT = Paths.get("stubs/server/data/content.json");
    public static final Path CONTENT_EMPTY = Paths.get("stubs/server/data/content-empty.json");
    /**
     * prepare writes this value into ANDROID_ID, so tests can look up the push registration under
     * it.
     */
    public static final String DEVICE_ID = "robolectric-device";

    private static PushServer push;
    private static ContentServer content;
    /**
     * The data file the running content server was started with, so prepare restarts the server
     * only when a test asks for different content.
     */
    private static Path contentData;
    /**
     * Controllers of every service that runStartedServices created since the last prepare, in
     * start order. service() searches this list from the end.
     */
    private static final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /**
     * Services already destroyed, so a service that stays stopped by itself is not destroyed again
     * on later passes.
     */
    private static final List<Service> destroyed = new ArrayList<>();

    private AppRun() {
    }

    /** The push stand-in, started once for the run. */
    public static PushServer push() throws IOException {
        if (push == null) {
            // Port 0 lets the OS pick a free port. The push server is started once and is never
            // stopped here, so it lasts for the whole test JVM.
            push = PushServer.start(0, Paths.get("stubs/server/data/push.json"));
        }
        return push;
    }

    /**
     * Points the app at the stand-ins serving the given content data and clears what a new
     * process would not have. Called before the application is created: the tests load it lazily.
     */
    public static void prepare(Path data) throws Exception {
        // Reuses the running server when the data is the same. stopContent sets content to null,
        // which forces a new start here.
        if (content == null || !data.equals(contentData)) {
            if (content != null) content.stop();
            content = ContentServer.start(0, data);
            contentData = data;
        }
        System.setProperty("innsbruck.content.url", content.baseUrl());
        System.setProperty("innsbruck.push.url", push().baseUrl());
        // Writes straight into private statics by reflection. A renamed field makes prepare fail
        // with NoSuchFieldException instead of letting state carry over.
        clearStatic(Picasso.class, "singleton", null);
        // ButterKnife blocks clicks until a message on the main looper enables them again; a new
        // process starts enabled, while the looper of the last test dropped that message.
        clearStatic(DebouncingOnClickListener.class, "enabled", true);
        // Cleared so that no instance from the previous test's application survives into this one.
        clearStatic(InnsbruckDataProvider.class, "ourInstance", null);
        clearStatic(ConnectivityManagerUtil.class, "INSTANCE", null);
        clearStatic(OfflineManager.class, "instance", null);
        // Reset by hand because static flags outlive the application object from one test to the
        // next.
        SyncService.running = false;
        OfflineMediaService.running = false;
        OfflineMapService.running = false;
        PushFactory.destroy();
        // Emptied so that service() and the destroy pass in runStartedServices see only this
        // test's services.
        services.clear();
        destroyed.clear();
        // Robolectric's device has no ANDROID_ID; a real one always has.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    /** Stops the content stand-in, which a device that has gone offline no longer reaches. */
    public static void stopContent() {
        // Requires a server started by prepare, or content is null and this throws. The next
        // prepare then starts a new server.
        content.stop();
        content = null;
    }

    /**
     * field.set(null, value) addresses the static field, so value must fit the field's type: null
     * for references, true for the boolean.
     */
    private static void clearStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // Lets the test write private fields of app and library classes.
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Opens the launcher activity, grants what it asks for and waits for it to hand over. Returns
     * the splash controller; MainActivity, if it was started, comes from {@link #next()}.
     */
    public static ActivityController<SplashActivity> startSplash() {
        // setup takes the activity through create, start, resume and visible, so any permission
        // request made in those steps is already recorded.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = splash.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // null when the activity asked for no permission.
        if (request != null) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every requested
            // permission reads as granted.
            int[] granted = new int[request.requestedPermissions.length];
            ((ActivityCompat.OnRequestPermissionsResultCallback) activity)
                    .onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Waits at most a minute for the splash to finish. The result is not checked here, so
        // callers assert what they expect.
        runUntil(() -> activity.isFinishing(), 60000);
        return splash;
    }

    /** Starts the app and returns its main screen. */
    public static ActivityController<MainActivity> startToMain() {
        return startToMain(startSplash());
    }

    /** Opens the main screen that the splash handed over to. */
    public static ActivityController<MainActivity> startToMain(ActivityController<SplashActivity> splash) {
        Intent next = nextStartedActivity(splash.get());
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            // fail throws, so a splash that went elsewhere or started nothing ends the test here.
            fail("the splash did not open MainActivity: " + next);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The condition never holds, so this simply turns the looper and services for 300 ms,
        // letting work posted during setup run.
        runUntil(() -> false, 300);
        return main;
    }

    /** The next activity of this app that the given one started, past the system's dialogs. */
    public static Intent nextStartedActivity(Activity activity) {
        Intent next;
        do {
            // Takes intents from the record until one targets this package. Intents for other
            // packages, or with no component (such as the permission dialog), are dropped.
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null
                || !activity.getPackageName().equals(next.getComponent().getPackageName())));
        // null once the record is empty.
        return next;
    }

    /**
     * Turns the main looper and runs the services the app started until the condition holds or
     * the time is up.
     */
    public static boolean runUntil(BooleanSupplier condition, long millis) {
        // Wall-clock deadline, because the app waits on real sockets that advancing the emulated
        // clock cannot hurry.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // The device's clock runs on while the app waits for its servers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Services started by work on the looper are created in the same pass, so their
            // effects count toward the next check.
            runStartedServices();
            if (condition.getAsBoolean()) return true;
            try {
                // The short sleep leaves time for the server threads answering the app. Each pass
                // also moves the device clock on by 10 ms.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // An interrupt ends the wait early with false and keeps the thread's interrupt
                // flag set for the caller.
                return false;
            }
        }
        // One last check at the deadline, so a condition that became true during the final sleep
        // still counts.
        return condition.getAsBoolean();
    }

    /** Does what the system does for startService: creates the service and hands it the intent. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        // getNextStartedService removes each recorded startService intent as it is read, so each
        // service is built only once.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            try {
                Class<? extends Service> type =
                        (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // startCommand(0, 1) passes flags 0 and start id 1, the values of a first start.
                services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                // A service class that cannot be loaded fails the test at once.
                throw new AssertionError(e);
            }
        }
        // As the system does, a service that stopped itself is destroyed (an IntentService's
        // worker thread ends there).
        for (ServiceController<? extends Service> service : services) {
            if (shadowOf(service.get()).isStoppedBySelf() && !destroyed.contains(service.get())) {
                destroyed.add(service.get());
                service.destroy();
            }
        }
    }

    /** The last service of the given type that runStartedServices created, or null. */
    public static <T extends Service> T service(Class<T> type) {
        // Searching from the end returns the newest instance when a service was started more than
        // once.
        for (int i = services.size() - 1; i >= 0; i--) {
            if (type.isInstance(services.get(i).get())) return type.cast(services.get(i).get());
        }
        return null;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1x1, because createBitmap rejects a zero size when
        // the window has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use. The result is ignored because the directory may
        // already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
