// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase is not served here): the
// token is a random UUID made on first use and kept for the process; the task succeeds with it.
package com.google.firebase.iid;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final InstanceIdResult result = () -> token;
        return new Task<InstanceIdResult>() {
            @Override
            public Task<InstanceIdResult> addOnSuccessListener(OnSuccessListener<? super InstanceIdResult> listener) {
                // The listener is called at once on the caller's thread, whereas Play services
                // tasks post their listeners to the main thread.
                listener.onSuccess(result);
                return this;
            }

            @Override
            public Task<InstanceIdResult> addOnFailureListener(OnFailureListener listener) {
                return this;
            }
        };
    }
}
