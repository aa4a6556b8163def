/*
 * Shared setup for the push tests: before each test it starts a local push server on a free port
 * with fixed data, gives the device a known Android id and builds the library through PushFactory
 * with fixed client values. Registration states reported by the library collect in states, which
 * tests poll. await() and result() turn the library's asynchronous callbacks into blocking calls
 * by running the main looper, and PublishingParser turns a received message into a platform
 * notification.
 */
package com.melvitra.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;
import com.melvitra.notification.Notifications;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.push.PushServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Builds PushFactory as Innsbruck.setupPush does (no location or user id, the device language,
 * client and platform ids, a parser that publishes a notification), with the base URL pointing at
 * the push stand-in on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class PushFactoryTestBase {

    /**
     * Written as the secure Android id before the library is built, so the server records
     * registrations and tracked opens under this key.
     */
    static final String DEVICE = "device-4711";

    PushServer server;
    Context context;
    Push push;
    /**
     * A thread-safe list, so await() can read it while the library reports states.
     */
    final List<String> states = new CopyOnWriteArrayList<>();

    @Before
    public void setUpPush() throws Exception {
        // Port 0 lets the system choose a free port; baseUrl() then reports the one chosen.
        server = PushServer.start(0, Paths.get("stubs/server/data/push.json"));
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        final String baseUrl = server.baseUrl();
        PushFactory.destroy(); // an app started by an earlier test in this JVM built one already
        push = PushFactory.with(context,
                () -> new Push.RegistrationConfiguration() {
                    // No location or user id is sent; only the language comes from the device
                    // locale.
                    @Override public Double latitude() { return null; }
                    @Override public Double longitude() { return null; }
                    @Override public String userIdentification() { return null; }
                    @Override public String userLanguage() { return Locale.getDefault().getLanguage(); }
                },
                new Push.PushWebserviceConfiguration() {
                    @Override public String baseUrl() { return baseUrl; }
                    @Override public Integer clientId() { return 1; }
                    @Override public Integer platformId() { return 2; }
                    @Override public String appVersion() { return "1.0"; }
                },
                states::add,
                new PublishingParser(context));
    }

    @After
    public void tearDownPush() {
        // Destroyed here and again in setUp, so every test builds its own instance against its own
        // server.
        PushFactory.destroy();
        server.stop();
    }

    void registerDevice() {
        push.registration().register();
        // Returns once the observer has reported REGISTERED_DEVICE, failing after the ten-second
        // limit.
        await(() -> states.contains(Push.PushRegistrationObserver.PushRegistrationState.REGISTERED_DEVICE));
    }

    /** Runs the main looper (where Retrofit delivers) until done holds, for at most 10 seconds. */
    static void await(BooleanSupplier done) {
        final long end = System.currentTimeMillis() + 10_000;
        // The condition is checked first, so one that already holds returns without running the
        // looper.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling the shadow main looper runs what was posted to it; the 10 ms sleep gives
            // other threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts call with a listener and waits for the value it receives. */
    static <T> T result(Consumer<Consumer<T>> call) {
        // The value is boxed in an array so a null result still counts as received; a bare
        // reference could not tell null from not yet arrived.
        final AtomicReference<Object[]> box = new AtomicReference<>();
        call.accept(value -> box.set(new Object[]{value}));
        await(() -> box.get() != null);
        @SuppressWarnings("unchecked") final T value = (T) box.get()[0];
        return value;
    }

    /** Publishes like Innsbruck's parser, with framework icon and colour. */
    static final class PublishingParser extends MelvitraCloudMessageParser<RemoteMessage> {
        private final Context context;

        PublishingParser(Context context) {
            this.context = context;
        }

        @Override
        public void onCloudMessage(String title, String message, RemoteMessage remoteMessage) {
            // Priority 3 from Android N on and 0 before; the same value goes to the publisher and
            // to publish.
            final int priority = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? 3 : 0;
            // The message data goes along with the intent opened on tap, which PushMessageTest
            // reads back.
            Notifications.publisher(context, "Innsbruck", "Innsbruck", "innsbruck-push", priority,
                    android.R.drawable.stat_notify_chat, android.R.color.white)
                    .publish(title, message, new Intent(context, Activity.class), priority, false, null,
                            remoteMessage.getData());
        }
    }
}
