/*
 * Downloads one offline map region in the background and reports progress through a foreground
 * notification and broadcasts. An intent with the boolean extra "delete" removes all stored
 * regions instead. onCreate builds the notification and enters the foreground before any intent
 * runs. For a download, onHandleIntent starts an asynchronous chain (list regions, delete them,
 * create a new region, observe and activate it) and then sleeps in a one-second loop until
 * keepGoing is cleared by completion, a list or create error, or the stop action. end() then
 * deactivates the region, drops the foreground notification and sends the done broadcast.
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
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.utils.Settings;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;

import org.json.JSONObject;

@SuppressWarnings("TryFinallyCanBeTryWithResources")
public class OfflineMapService extends IntentService {

    // region VARIABLES

    public static final String ACTION_STOP = "OfflineMapService.Stop";
    /**
     * Progress broadcasts carry the int extras "max" and "progress" and the formatted string
     * "size"; the done broadcast has no extras.
     */
    public static final String BROADCAST_OFFLINE_PROGRESS = "OfflineMapService.Progress";
    public static final String BROADCAST_OFFLINE_PROGRESS_DONE = "OfflineMapService.Done";

    /**
     * startForeground and notify share this id, so each progress update replaces the foreground
     * notification rather than adding a second one.
     */
    private static final int NOTIFICATION_ID = 4021;
    public static final String CHANNEL_ID = "innsbruck-offline";

    private static final String TAG = OfflineMapService.class.getSimpleName();
    private static final String REGION_NAME = "Innsbruck";
    /**
     * True from the start of a download run until its wait loop ends; deletion runs leave it
     * untouched.
     */
    public static boolean running = false;

    private static boolean isLoaded = false;
    private static boolean isEndNotified = false;
    private Notification notification;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private NotificationActionBroadcastReceiver notificationActionBroadcastReceiver;

    private static final String JSON_CHARSET = "UTF-8";
    private static final String JSON_FIELD_REGION_NAME = "FIELD_REGION_NAME";

    private static OfflineManager offlineManager;
    private static OfflineRegion region;
    private int failed = 0;
    private int loaded = 0;
    /**
     * Set in the create callback and read by launchDownload and end(). Being static, it keeps the
     * last created region across service instances.
     */
    private static OfflineRegion offlineRegion;

    /**
     * The onHandleIntent wait loop runs until this is false; the stop receiver, the completed
     * download or a failed start of it clears it. Each download run sets it again.
     */
    private volatile boolean keepGoing = true;

    /**
     * Starts at construction time, so progress updates in the first 100 ms after that are dropped
     * by updateNotification.
     */
    private long lastNotificationUpdate;

    // endregion VARIABLES


    // region OVERRIDDEN METHODS

    public OfflineMapService() {
        super(TAG);
        // Created once per instance but registered and unregistered once per download run.
        notificationActionBroadcastReceiver = new NotificationActionBroadcastReceiver();
        lastNotificationUpdate = System.currentTimeMillis();
        keepGoing = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Notification channels exist only from Android O; on older versions the builder ignores
        // the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }

        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Mapbox is initialised with the access token before OfflineManager.getInstance is asked
        // for the manager.
        Mapbox.getInstance(this, getString(R.string.accessToken));
        offlineManager = OfflineManager.getInstance(this);
        // Going to the foreground here means even a delete request runs as a foreground service.
        startNotification();
    }

    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel again with the same id does not add a second channel, so repeated
            // onCreate calls are harmless.
            NotificationManager notificationManager = (NotificationManager) Innsbruck.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            String name = Innsbruck.getInstance().getString(R.string.channel_name);
            String description = Innsbruck.getInstance().getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(ContextCompat.getColor(Innsbruck.getInstance(), R.color.colorAccent));
            mChannel.setShowBadge(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "[onHandleIntent] Starting OfflineMapService");

        // A missing extra counts as false, so a plain start intent downloads.
        if (!intent.getBooleanExtra("delete", false)) {
            running = true;
            keepGoing = true;
            // The start time is stored before the download begins, so it is recorded even when the
            // run fails.
            Settings.setLastMapDownloadStartTimestamp(this);

            // do download
            try {
                // Registered for each download run; end() unregisters it.
                registerReceiver(notificationActionBroadcastReceiver, new IntentFilter(ACTION_STOP));
                startDownload();
            } catch (Exception e) {
                e.printStackTrace();
                keepGoing = false;
            }

            // The download advances only through callbacks, and IntentService stops itself once
            // onHandleIntent returns, so this loop keeps the service alive meanwhile. Interrupts
            // are swallowed, and a stop can take up to one second to be noticed.
            while (keepGoing) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            running = false;

            // download done
            end();
        } else {
            deleteOfflineMap();
        }
    }

    private void startDownload() {
        // Query the DB asynchronously
        offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegions) {
                // Remove any previously downloaded regions first
                if (offlineRegions != null && offlineRegions.length > 0) {
                    // Deletions are issued without waiting for their callbacks, so the new region
                    // is created while old ones may still be in removal.
                    for (int i = 0; i < offlineRegions.length; i++) {
                        offlineRegions[i].delete(new OfflineRegion.OfflineRegionDeleteCallback() {
                            @Override
                            public void onDelete() {
                                Log.i(TAG, "offline map deleted");
                            }

                            @Override
                            public void onError(String error) {
                                Log.i(TAG, "error deleting offline map: " + error);
                            }
                        });
                    }
                }

                // Download
                isLoaded = false;
                // The builder spans the smallest box containing both points, whatever order they
                // are given in.
                LatLngBounds latLngBounds = new LatLngBounds.Builder()
                        .include(new LatLng(47.174778, 11.289768))
                        .include(new LatLng(47.315319, 11.4709))
                        .build();
                // Screen density sets the tile pixel ratio, so tiles match the display resolution.
                float pixelRatio = getResources().getDisplayMetrics().density;
                // Covers zoom levels 12 through 16 inclusive; each extra level roughly quadruples
                // the tile count.
                OfflineTilePyramidRegionDefinition definition = new OfflineTilePyramidRegionDefinition(
                        "mapbox://styles/mapbox/streets-v11",
                        latLngBounds, 12, 16, pixelRatio);

                // Build a JSONObject using the offline region title,
                // convert it into string, and use it to create a metadata variable.
                // The metadata variable will later be passed to createOfflineRegion()
                byte[] metadata = null;
                // Encodes {"FIELD_REGION_NAME":"Innsbruck"} as UTF-8 bytes; if that throws,
                // metadata stays null and is still passed on.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(JSON_FIELD_REGION_NAME, REGION_NAME);
                    metadata = jsonObject.toString().getBytes(JSON_CHARSET);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to encode metadata: " + e.getMessage());
                }

                offlineManager.createOfflineRegion(
                        definition,
                        metadata,
                        new OfflineManager.CreateOfflineRegionCallback() {
                            @Override
                            public void onCreate(OfflineRegion offlineRegion) {
                                Log.d(TAG, "Offline region created: " + REGION_NAME);
                                // The parameter shadows the static field, so the class name is
                                // needed here. The field is set before launchDownload because
                                // launchDownload and end() read it.
                                OfflineMapService.offlineRegion = offlineRegion;
                                launchDownload();
                            }

                            @Override
                            public void onError(String error) {
                                Log.e(TAG, "Error: " + error);
                                // Ends the wait loop, so end() runs without any download having
                                // started.
                                keepGoing = false;
                            }
                        });
            }

            @Override
            public void onError(String error) {
                // A listing failure ends the run before any region is deleted or created.
                keepGoing = false;
            }
        });
    }

    private void launchDownload() {
        // The observer is attached before the region becomes active, so the first status change is
        // received.
        offlineRegion.setObserver(new OfflineRegion.OfflineRegionObserver() {
            @Override
            public void onStatusChanged(OfflineRegionStatus status) {
                // Once a stop clears keepGoing, later status changes are ignored and no longer
                // rewrite the notification that end() is removing.
                if (keepGoing) {
                    // Resource counts are narrowed from long to int for the progress bar.
                    updateNotification((int) status.getRequiredResourceCount(), (int) status.getCompletedResourceCount(),
                            Formatter.formatFileSize(getBaseContext(), status.getCompletedResourceSize()));
                    // The cached size is written on every status change, not throttled like the
                    // notification.
                    Settings.setMapCache(OfflineMapService.this, Formatter.formatFileSize(getBaseContext(), status.getCompletedResourceSize()));
                    // On completion the wait loop in onHandleIntent ends, and end() runs there.
                    if (status.isComplete()) {
                        keepGoing = false;
                        return;
                    }
                    Log.d(TAG,
                            String.format(
                                    "%s/%s resources; %s bytes downloaded.",
                                    String.valueOf(status.getCompletedResourceCount()),
                                    String.valueOf(status.getRequiredResourceCount()),
                                    String.valueOf(status.getCompletedResourceSize())));
                }
            }

            @Override
            public void onError(OfflineRegionError error) {
                // Errors are only logged; keepGoing stays set, so the wait loop continues until
                // completion or a stop.
                Log.e(TAG, "onError reason: " + error.getReason());
                Log.e(TAG, "onError message: " + error.getMessage());
            }

            @Override
            public void mapboxTileCountLimitExceeded(long limit) {
                // Also only logged, so the service keeps waiting until the user stops it.
                Log.e(TAG, "Mapbox tile count limit exceeded: " + limit);
            }
        });

        // Change the region state
        offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);
    }

    /**
     * Sends one done broadcast per deletion callback, success or error, so three regions give
     * three broadcasts; with no regions, nothing is sent.
     */
    private void deleteOfflineMap() {
        offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegions) {
                if (offlineRegions != null && offlineRegions.length > 0) {
                    for (int i = 0; i < offlineRegions.length; i++) {
                        offlineRegions[i].delete(new OfflineRegion.OfflineRegionDeleteCallback() {
                            @Override
                            public void onDelete() {
                                Log.i(TAG, "offline map deleted");
                                broadcastEnd();
                            }

                            @Override
                            public void onError(String error) {
                                Log.i(TAG, "error on deleting map: " + error);
                                broadcastEnd();
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Deactivates the region, unregisters the receiver, leaves the foreground and broadcasts
     * "done".
     */
    private void end() {
        // Null when no region has been created since the class was loaded.
        if (offlineRegion != null) {
            offlineRegion.setDownloadState(OfflineRegion.STATE_INACTIVE);
        }

        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example when registerReceiver itself failed.
            unregisterReceiver(notificationActionBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        endNotification();
        broadcastEnd();
        Log.v(TAG, "[onHandleIntent] Stopping OfflineMapService");
        stopSelf();
    }

    // endregion OVERRIDDEN METHODS


    // region PRIVATE METHODS

    private void updateNotification(int numResources, int completed, String size) {
        // do not exaggerate
        if (lastNotificationUpdate + 100L > System.currentTimeMillis()) {
            return;
        }
        lastNotificationUpdate = System.currentTimeMillis();

        notificationBuilder.setContentTitle(REGION_NAME);
        notificationBuilder.setContentText("Karte wird offline verf\u00fcgbar gemacht");
        // Shows counts such as "250/1000" and a determinate bar with max 1000 and progress 250.
        notificationBuilder.setContentInfo(completed + "/" + numResources);
        notificationBuilder.setProgress(numResources, completed, false);
        // The builder is reused across updates, so the title, text and icon are set again on each
        // update.
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_offline);

        notification = notificationBuilder.build();
        notificationManager.notify(NOTIFICATION_ID, notification);
        broadcastProgress(numResources, completed, size);
    }

    private void broadcastEnd() {
        sendBroadcast(new Intent(BROADCAST_OFFLINE_PROGRESS_DONE));
    }

    private void broadcastProgress(int numResources, int completed, String size) {
        Intent intent = new Intent(BROADCAST_OFFLINE_PROGRESS);
        intent.putExtra("max", numResources);
        intent.putExtra("progress", completed);
        intent.putExtra("size", size);
        sendBroadcast(intent);
    }

    private void startNotification() {
        notificationBuilder.setContentTitle(REGION_NAME);
        notificationBuilder.setContentText("Daten werden offline verf\u00fcgbar gemacht");
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_offline);
        // Indeterminate bar until the first status change supplies real counts.
        notificationBuilder.setProgress(1, 0, true);

        Intent intent = new Intent(ACTION_STOP);
        // The stop action reaches the service only while its receiver is registered, that is,
        // during a download run.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 0, intent, 0);
        notificationBuilder.addAction(
                R.drawable.ic_notification_stop,
                "Abbrechen",
                pendingIntent
        );

        notification = notificationBuilder.build();
        startForeground(NOTIFICATION_ID, notification);
        isEndNotified = false;
    }

    private void endNotification() {
        // true also removes the notification from the status bar.
        stopForeground(true);
    }


    // endregion PRIVATE METHODS


    // region SUBCLASSES

    private class NotificationActionBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "[onReceive]");
            keepGoing = false;
        }
    }


    // endregion SUBCLASSES

}
