/*
 * Contract for acting on a push-related intent in an activity's onCreate and onNewIntent, plus a
 * callback for when a message is received.
 */
package com.melvitra.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface CloudMessageIntentHandler {
    void onCreate(Activity activity, Intent intent);
    void onNewIntent(Activity activity, Intent intent);
    interface Callback {
        void onMessageReceived(Context context);
    }
}
