/*
 * Application subclass that builds process-wide services in onCreate and exposes them through
 * accessors: the data provider, a Picasso client, the Analytics wrapper, the repository, Mapbox
 * and push registration. onCreate stores the instance first, then the data provider, Picasso and
 * analytics, then starts Firebase and Mapbox, gets the repository and last registers for push. It
 * also keeps in-memory startup flags (permissions set up, ready, database empty) for other code to
 * set and read, and starts SyncService unless it is already running. Incoming push messages go to
 * the nested parser, which posts a notification opening SplashActivity when the user's push
 * setting allows it.
 */
package at.innsbruck.tourism;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import at.innsbruck.tourism.activities.SplashActivity;
import at.innsbruck.tourism.data.InnsbruckRepository;
import at.innsbruck.tourism.data.InnsbruckRepositoryFactory;
import at.innsbruck.tourism.databases.InnsbruckDataProvider;
import at.innsbruck.tourism.helper.DevHelper;
import at.innsbruck.tourism.helper.PicassoBigCacheHelper;
import at.innsbruck.tourism.helper.TTSHelper;
import at.innsbruck.tourism.interfaces.DataProvider;
import at.innsbruck.tourism.services.SyncService;
import at.innsbruck.tourism.utils.Settings;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.mapbox.mapboxsdk.Mapbox;
import com.melvitra.notification.Notifications;
import com.melvitra.push.MelvitraCloudMessageParser;
import com.melvitra.push.Push;
import com.melvitra.push.PushFactory;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public final class Innsbruck extends MultiDexApplication implements Push.PushRegistrationObserver {

    public static final String CHANNEL_ID = "innsbruck";

    private static final String TAG = "Innsbruck";

    /**
     * Assigned at the start of onCreate; getInstance(), and tts() through it, only work after that
     * point.
     */
    private static Innsbruck ourInstance;
    private static DataProvider dataProvider;
    private static Picasso picasso;

    private Analytics analytics;

    private InnsbruckRepository repository;

    /**
     * Registration data for the push library: no location and no user id, only the device's
     * default language code, read each time the configuration is asked for.
     */
    private Push.OnDemandRegistrationConfigProvider pushOnDemandConfiguration = new Push.OnDemandRegistrationConfigProvider() {
        @Override
        public Push.RegistrationConfiguration registrationConfiguration() {
            return new Push.RegistrationConfiguration() {
                @Override
                public Double latitude() {
                    return null;
                }

                @Override
                public Double longitude() {
                    return null;
                }

                @Override
                public String userLanguage() {
                    return Locale.getDefault().getLanguage();
                }

                @Override
                public String userIdentification() {
                    return null;
                }
            };
        }
    };
    /**
     * Values are read on demand: client and platform ids are parsed from string resources, so a
     * non-numeric value throws NumberFormatException, and the base URL can be overridden by the
     * system property "innsbruck.push.url", otherwise the built-in default is used.
     */
    private Push.PushWebserviceConfiguration pushWebserviceConfiguration = new Push.PushWebserviceConfiguration() {
        @Override
        public Integer clientId() {
            return Integer.parseInt(Innsbruck.this.getString(R.string.push_client_id));
        }

        @Override
        public Integer platformId() {
            return Integer.parseInt(Innsbruck.this.getString(R.string.push_platform_id));
        }

        @Override
        public String baseUrl() {
            return System.getProperty("innsbruck.push.url", "https://cloud.pushprovider.example/push/api/v1/");
        }

        @Override
        public String appVersion() {
            try {
                // Reports this package's versionName; if the package can't be found, "none" is
                // sent instead.
                return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "none";
            }
        }
    };
    private Push push;
    private TTSHelper ttsHelper;

    /**
     * These flags live only in memory, so each process start begins with all of them false.
     */
    private boolean isPermissionsSetup = false;

    private boolean isReady = false;
    /**
     * One-shot value consumed by isDatabaseEmpty().
     */
    private boolean isEmpty = false;

    public static Innsbruck getInstance() {
        return ourInstance;
    }

    public static DataProvider data() {
        return dataProvider;
    }

    public static Picasso picasso() {
        return picasso;
    }

    public Analytics analytics() {
        return analytics;
    }

    /**
     * Created on first call and reused afterwards; it goes through getInstance(), so onCreate must
     * have run first.
     */
    public static TTSHelper tts() {
        if (getInstance().ttsHelper == null)
            getInstance().ttsHelper = new TTSHelper(getInstance());
        return getInstance().ttsHelper;
    }

    private void initPicasso() {
        Picasso.Builder builder = new Picasso.Builder(getApplicationContext());
        // Increasing the HTTP cache.
        builder.downloader(PicassoBigCacheHelper.get(getApplicationContext()));

        builder.listener((picasso, uri, exception) -> {
            Log.w(TAG, "[onImageLoadFailed] uri " + uri);
            Log.w(TAG, "[onImageLoadFailed] exception " + exception);
        });
        // Runs from onCreate before any picasso() call. Not Picasso's singleton, which can be
        // neither shut down nor set again, so resetPicasso can replace it.
        picasso = builder.build();
    }

    /**
     * Shuts down the current client, if any, then builds a new one with the same cache and
     * listener; references taken earlier still point to the shut-down client, so fetch again
     * through picasso().
     */
    public final void resetPicasso() {
        if (picasso() != null)
            picasso().shutdown();
        initPicasso();
    }


    public InnsbruckRepository repository() {
        return this.repository;
    }


    @Override
    public void onCreate() {
        // Logged before super.onCreate, so the debug info is gathered before any of the setup
        // below.
        Log.v(TAG, "[onCreate] " + DevHelper.feedbackDebugInfo(this));

        super.onCreate();
        // Set before anything else so code run during the following setup can already reach
        // getInstance().
        ourInstance = this;
        dataProvider = InnsbruckDataProvider.getInstance(this);
        initPicasso();
        analytics = Analytics.getInstance(this);

        FirebaseApp.initializeApp(this);

        Mapbox.getInstance(this, getString(R.string.accessToken));

        repository = InnsbruckRepositoryFactory.get();
        setupPush();
    }

    /**
     * PushFactory.with builds the push client with both configurations, this application as state
     * observer and the message parser; registration then runs on every process start.
     */
    private void setupPush() {
        push = PushFactory.with(this,
                pushOnDemandConfiguration,
                pushWebserviceConfiguration,
                Innsbruck.this,
                new InnsbruckMelvitraCloudMessageParser(this));
        PushFactory.get().registration().register();
    }

    public void startUpdate() {
        Log.v(TAG, "[startUpdate] " + SyncService.running);
        // Skips when SyncService reports itself running, so repeated calls don't send a second
        // start command during an active sync.
        if (!SyncService.running) {
            Intent intent = new Intent(this, SyncService.class);
            intent.setAction(SyncService.START_COMMAND);
            startService(intent);
        }
    }

    public final void setPermissionsSetup() {
        isPermissionsSetup = true;
    }

    public final boolean isPermissionsSetup() {
        return isPermissionsSetup;
    }

    /**
     * Marks startup as done and records whether the database was empty; reset() clears only the
     * ready flag and leaves this empty flag untouched.
     */
    public final void setReady(boolean isEmpty) {
        Log.v(TAG, "[setReady] database empty " + isEmpty);
        this.isEmpty = isEmpty;
        isReady = true;
    }

    public final void reset() {
        isReady = false;
    }

    public final boolean isReady() {
        return isReady;
    }

    /**
     * Read-and-clear: after setReady(true) the first call returns true and every later call
     * returns false until setReady runs again. For example setReady(true), isDatabaseEmpty() gives
     * true, then isDatabaseEmpty() gives false.
     */
    public final boolean isDatabaseEmpty() {
        boolean oldValue = isEmpty;
        isEmpty = false;
        return oldValue;
    }

    /**
     * Push state callback from the registration observer; it only logs the new state.
     */
    @Override
    public void onStateChanged(String state) {
        Log.d(TAG, "[onStateChanged] " + state);
    }

    private static class InnsbruckMelvitraCloudMessageParser extends MelvitraCloudMessageParser<RemoteMessage> {

        private final Context context;

        InnsbruckMelvitraCloudMessageParser(@NonNull Context context) {
            this.context = context;
        }

        @Override
        public void onCloudMessage(String title, String body, RemoteMessage remoteMessage) {
            // The user's push switch in the settings: off, no notification.
            if (!Settings.getPushSetting(context)) return;
            // 3 on Android N and later, 0 below; the same value goes to both the publisher and
            // publish.
            int priority = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? 3 : 0;
            // Tapping the notification opens SplashActivity, and the message's data map is passed
            // along to publish.
            Notifications.publisher(context,
                    Innsbruck.getInstance().getString(R.string.channel_name),
                    Innsbruck.getInstance().getString(R.string.channel_name),
                    CHANNEL_ID,
                    priority,
                    R.drawable.ic_notification,
                    R.color.white)
                    .publish(title, body, new Intent(context, SplashActivity.class), priority, false, null, remoteMessage.getData());
        }
    }
}
