/*
 * Firebase service that forwards incoming messages and new tokens to the callback
 * PushFactory.internal() supplies, catching and logging any exception so that callback errors
 * never reach Firebase. register fetches the current token asynchronously and reports it along
 * with the caller's update flag. unregister reports a null token with update false.
 */
package com.melvitra.push;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public final class DefaultFirebaseMessagingService extends FirebaseMessagingService implements CloudMessagingApi<RemoteMessage> {

    private static final String TAG = "FirebaseMessagingSrv";

    /**
     * The callback is looked up on every use rather than stored, so each event goes to whatever
     * PushFactory.internal() holds at that moment.
     */
    private Callback<RemoteMessage> callback() {
        return PushFactory.internal().callback();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            callback().onMessageReceived(remoteMessage);
        } catch (Exception e) {
            Log.w(TAG, "[onMessageReceived]", e);
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.v(TAG, "[onNewToken] from Firebase " + token);
        try {
            // A token refresh coming from Firebase is always reported with update true.
            callback().onNewToken(token, true);
        } catch (Exception e) {
            Log.w(TAG, "[onNewToken]", e);
        }
    }

    @Override
    public void register(final boolean update) {
        final FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
        if (instance == null) {
            Log.w(TAG, "[register] FirebaseInstanceId is null");
            return;
        }

        try {
            // The request is asynchronous: register returns before the token arrives, and the
            // listeners, added without an executor, run later on the main thread.
            instance.getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            try {
                                callback().onNewToken(instanceIdResult.getToken(), update);
                            } catch (Exception e) {
                                Log.e(TAG, "[register] FirebaseInstanceId.getInstanceId success exception.", e);
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.e(TAG, "[register] FirebaseInstanceId.getInstanceId failure.", e);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "[register] FirebaseInstanceId.getInstanceId execution exception.", e);
        }
    }

    @Override
    public void unregister() {
        try {
            // Reports a null token only; the Firebase token itself is not deleted here.
            callback().onNewToken(null, false);
        } catch (Exception e) {
            Log.e(TAG, "[unregister]", e);
        }
    }
}
