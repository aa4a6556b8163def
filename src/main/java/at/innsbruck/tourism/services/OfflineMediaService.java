/*
 * Copies every image referenced by the app's loaded data into Picasso's cache so it is available
 * offline, running as a foreground IntentService whose onHandleIntent runs on a worker thread.
 * onCreate sets up the channel and a foreground notification with a stop button; onHandleIntent
 * then registers a receiver for that button, gathers the URLs, and for each one either counts a
 * cache hit or enqueues an asynchronous fetch. The worker thread polls once a second until loaded
 * plus failed reaches the URL count or the stop flag is cleared, then tears everything down. The
 * counters, the URL list and the keepGoing flag are shared between the worker thread, Picasso's
 * callbacks and the stop receiver; progress goes to the notification and to broadcasts that
 * OfflineMediaServiceBroadcastReceiver subclasses turn into callbacks.
 */
package at.innsbruck.tourism.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.helper.PicassoBigCacheHelper;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.Mask;
import at.innsbruck.tourism.network.models.Slider;
import at.innsbruck.tourism.utils.Settings;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class OfflineMediaService extends IntentService {

    private static final String TAG = OfflineMediaService.class.getSimpleName();

    /**
     * Used both when creating the channel and when building the notification, so the two must stay
     * equal for the notification to post on API 26+.
     */
    public static final String CHANNEL_ID = "innsbruck-offline";
    /**
     * Carries int extras "max" and "progress"; matched by OfflineMediaServiceBroadcastReceiver.
     */
    public static final String BROADCAST_OFFLINE_PROGRESS = "OfflineMediaService.Progress";
    public static final String BROADCAST_OFFLINE_PROGRESS_DONE = "OfflineMediaService.Done";

    /**
     * Fired by the notification's stop button and caught by NotificationActionBroadcastReceiver
     * while onHandleIntent runs.
     */
    public static final String ACTION_STOP = "OfflineMediaService.Stop";

    private static final int NOTIFICATION_ID = 4020;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private Notification notification;

    /**
     * Filled once by selectAllImageUrls without deduplication, so a URL listed twice is checked
     * and counted twice; its size is both the progress maximum and the finish target.
     */
    private final List<String> imageurls = new ArrayList<>();
    // Counted on the worker thread for cached images and on the main thread in the fetch
    // callbacks, so each count is made under the service's lock.
    private volatile int failed = 0;
    private volatile int loaded = 0;
    /**
     * Cleared on the main thread by the stop receiver; volatile so the worker loops and fetch
     * callbacks see the change.
     */
    private volatile boolean keepGoing = true;
    private NotificationActionBroadcastReceiver notificationActionBroadcastReceiver = new NotificationActionBroadcastReceiver();
    /**
     * Starts at construction time, so progress updates in the first 100 ms after the service is
     * created are dropped by the throttle.
     */
    private long lastNotificationUpdate = System.currentTimeMillis();
    private static final long MINIMUM_NOTIFICATION_UPDATE_DELAY = 100; // in ms


    public OfflineMediaService() {
        super(TAG);

        this.keepGoing = true;
    }

    /**
     * Static so it can be read without a service instance; true only between the start of
     * onHandleIntent and the return from end().
     */
    public static boolean running = false;

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }

        // The builder and manager must exist before startNotification runs, which is why they are
        // set here first.
        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        startNotification();
    }

    /**
     * Create the NotificationChannel, but only on API 26+ because
     * the NotificationChannel class is new and not in the support library
     */
    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) Innsbruck.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // The user-visible name of the channel.
            CharSequence name =  Innsbruck.getInstance().getString(R.string.channel_name);
            // The user-visible description of the channel.
            String description = Innsbruck.getInstance().getString(R.string.channel_description);

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

            // Configure the notification channel.
            mChannel.setDescription(description);

            mChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.setLightColor(ContextCompat.getColor(Innsbruck.getInstance(),R.color.colorAccent));

            mChannel.setShowBadge(true);

            // Channel creation is skipped if the system service is unavailable, so the
            // notification may then post without a channel.
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    /**
     * Only ApiDetailModel, Slider, Mask and Filter elements contribute; other types and empty or
     * null URLs are skipped. The try is per element, so one failing element does not stop the
     * rest, but a null list throws from the loop itself and is caught in onHandleIntent.
     */
    private void addUrlsFrom(List data) {
        for (Object detailmodel : data) {
            try {
                if (detailmodel instanceof ApiDetailModel) {
                    ApiDetailModel dm = (ApiDetailModel) detailmodel;
                    if (!TextUtils.isEmpty(dm.imageurl)) {
                        imageurls.add(dm.imageurl);
                    }
                } else if (detailmodel instanceof Slider) {
                    Slider dm = (Slider) detailmodel;
                    if (!TextUtils.isEmpty(dm.imageurl)) {
                        imageurls.add(dm.imageurl);
                    }
                } else if (detailmodel instanceof Mask) {
                    Mask dm = (Mask) detailmodel;
                    if (!TextUtils.isEmpty(dm.imageurl)) {
                        imageurls.add(dm.imageurl);
                    }
                } else if (detailmodel instanceof Filter) {
                    Filter dm = (Filter) detailmodel;
                    if (!TextUtils.isEmpty(dm.imageurl)) {
                        imageurls.add(dm.imageurl);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "[onHandleIntent] Starting OfflineMediaService");
        running = true;

        Settings.setLastMediaSyncStartTimestamp(this);
        Log.i(TAG, "Cache size prior update " + PicassoBigCacheHelper.sizeOfCache(this));

        try {
            // Registered before downloading so the stop button already works during the
            // synchronous cache checks; end() unregisters it.
            registerReceiver(notificationActionBroadcastReceiver, new IntentFilter(ACTION_STOP));
            startDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loops while results are outstanding: with 120 URLs, 100 loaded and 20 failed gives 120,
        // not below 120, so it exits. With no URLs it is never entered.
        while (lockUntilFinished()) {
            // wait till download done or stop called
            if (!this.keepGoing) {
                // Results still pending at stop never arrive in the counters, because the
                // callbacks return early once keepGoing is false, so the loop must break here.
                cancelPendingDownloads();
                break;
            }
            try {
                Thread.sleep(1000); // we're just going to sleep until finished
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Log.i(TAG, "Cache size after update " + PicassoBigCacheHelper.sizeOfCache(this));
        Log.i(TAG, loaded + " files to downloaded, "+failed + " failed!");
        // Runs on every path out of the loop, including stop, so the receiver is always
        // unregistered and the done broadcast is always sent.
        end();

        running = false;
    }

    private void startDownload() {
        selectAllImageUrls();
        // The stop flag is checked before each URL, and again while the results are awaited. On
        // stop, requests that are still pending under the "offline" tag are cancelled and Picasso
        // is reset.
        for (final String url : imageurls) {
            if (!this.keepGoing) {
                Log.i(TAG, "Ending offline image mediaDownload");
                cancelPendingDownloads();
                break;
            }
            try {
                // Blocks the worker thread; with NetworkPolicy.OFFLINE Picasso answers only from
                // its cache and throws IOException on a miss, which falls through to the network
                // fetch below.
                Bitmap found = Innsbruck.picasso().load(url).networkPolicy(NetworkPolicy.OFFLINE).get();
                if (found != null) {
                    synchronized (this) { loaded++; }
                    updateNotification();
                    continue;
                }
            } catch (IOException e) {
                //not in cache!
            }

            // fetch() is asynchronous and Picasso delivers its callbacks on the main thread, so
            // this loop only enqueues and the polling loop waits for the counts. The "offline" tag
            // lets cancelPendingDownloads cancel these requests together.
            Innsbruck.picasso().load(url).tag("offline").fetch(new Callback() {
                @Override
                public void onSuccess() {
                    // After stop, results are neither counted nor shown, keeping the notification
                    // from being rebuilt while the service ends.
                    if (!keepGoing) {
                        return;
                    }
                    synchronized (OfflineMediaService.this) { loaded++; }
                    Log.v(TAG, "Fetched " + loaded + "/" + imageurls.size());
                    updateNotification();
                }

                @Override
                public void onError(Exception ex) {
                    if (!keepGoing) {
                        return;
                    }
                    synchronized (OfflineMediaService.this) { failed++; }
                    Log.w(TAG, "Failed " + url);
                    updateNotification();
                }
            });

        }
    }

    /**
     * Picasso takes cancelTag only on the main thread, so the cancel and the reset are posted there.
     */
    private void cancelPendingDownloads() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Innsbruck.picasso().cancelTag("offline");
            Innsbruck.getInstance().resetPicasso();
        });
    }

    private void selectAllImageUrls() {
        addUrlsFrom(Innsbruck.data().masks());
        addUrlsFrom(Innsbruck.data().filters());
        addUrlsFrom(Innsbruck.data().slider());
        addUrlsFrom(Innsbruck.data().hotels());
        addUrlsFrom(Innsbruck.data().restaurants());
        addUrlsFrom(Innsbruck.data().shops());
        addUrlsFrom(Innsbruck.data().sights());
        addUrlsFrom(Innsbruck.data().events());
        addUrlsFrom(Innsbruck.data().transports());
        addUrlsFrom(Innsbruck.data().cards());
        addUrlsFrom(Innsbruck.data().tours());
        addUrlsFrom(Innsbruck.data().poiTours());
        Log.v(TAG, "[selectAllImageUrls] " + imageurls.size() + " files to mediaDownload");
    }

    /**
     * True while fewer results than URLs have been counted; read without the lock, so the volatile
     * fields supply a recent value.
     */
    private boolean lockUntilFinished() {
        return loaded + failed < imageurls.size();
    }

    private void end() {
        unregisterReceiver(notificationActionBroadcastReceiver);
        endNotification();
        broadcastEnd();
        Log.v(TAG, "[onHandleIntent] Stopping OfflineMediaService");
    }

    private void updateNotification() {
        // only update the notification once every 100ms
        if (this.lastNotificationUpdate + MINIMUM_NOTIFICATION_UPDATE_DELAY > System.currentTimeMillis()) {
            return;
        }
        this.lastNotificationUpdate = System.currentTimeMillis();
        notificationBuilder.setContentTitle("Innsbruck");
        notificationBuilder.setContentText("Daten werden offline verfügbar gemacht");
        notificationBuilder.setContentInfo((loaded + failed) + "/" + imageurls.size());
        // Switches from the indeterminate bar set in startNotification to a determinate one, with
        // the total count as maximum and finished items, failures included, as progress.
        notificationBuilder.setProgress(imageurls.size(), loaded + failed, false);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_offline);
        notification = notificationBuilder.build();

        notificationManager.notify(NOTIFICATION_ID, notification);
        broadcastProgress();
    }

    private void broadcastEnd() {
        sendBroadcast(new Intent(BROADCAST_OFFLINE_PROGRESS_DONE));
    }

    private void broadcastProgress() {
        Intent broadcastIntent = new Intent(BROADCAST_OFFLINE_PROGRESS);
        // The receiver below falls back to 10 for "max" and 0 for "progress" if these extras are
        // missing.
        broadcastIntent.putExtra("max", imageurls.size());
        broadcastIntent.putExtra("progress", loaded + failed);
        sendBroadcast(broadcastIntent);
    }

    private void startNotification() {
        notificationBuilder.setContentTitle("Innsbruck");
        notificationBuilder.setContentText("Daten werden offline verfügbar gemacht");
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_offline);
        // Indeterminate because the URL count is not yet known when onCreate runs.
        notificationBuilder.setProgress(1, 0, true);

        Intent stopServiceIntent = new Intent(ACTION_STOP);

        // Sends ACTION_STOP as a broadcast, which reaches the receiver registered in
        // onHandleIntent rather than starting the service again.
        PendingIntent pendingStopServiceIntent = PendingIntent.getBroadcast(getBaseContext(),
                0,
                stopServiceIntent,
                0);

        notificationBuilder.addAction(R.drawable.ic_notification_stop, "Abbrechen", pendingStopServiceIntent);
        notification = notificationBuilder.build();
        // Puts the service in the foreground with the same id that updateNotification later
        // replaces.
        startForeground(NOTIFICATION_ID, notification);
    }


    private void endNotification() {
        // Passing true also removes the progress notification.
        stopForeground(true);
    }

    /**
     * Only clears the flag; the actual cancel and loop exit happen on the worker thread at its
     * next check, which is at most one second later in the polling loop.
     */
    private final class NotificationActionBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "[onReceive]");
            keepGoing = false;
        }
    }

    /**
     * Subclasses register for both actions themselves; onReceive is final so they only implement
     * the two callbacks, and any other action is ignored.
     */
    public static abstract class OfflineMediaServiceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (OfflineMediaService.BROADCAST_OFFLINE_PROGRESS.equals(intent.getAction())) {
                onMediaSyncProgressUpdate(intent.getIntExtra("progress",0), intent.getIntExtra("max", 10));
            } else if (OfflineMediaService.BROADCAST_OFFLINE_PROGRESS_DONE.equals(intent.getAction())) {
                onMediaSyncDone();
            }
        }
        protected abstract void onMediaSyncProgressUpdate(int progress, int maximum);
        protected abstract void onMediaSyncDone();
    }

}
