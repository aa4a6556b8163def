/*
 * Reports a notification as tracked and signals completion through a callback.
 */
package com.melvitra.push;

public interface PushTracking {
    void trackNotification(String notificationId, TrackingCallback trackingCallback);

    interface TrackingCallback {
        void onTrackComplete();
    }
}
