package com.melvitra.push;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Internal functions.
 */
interface PushInternal {

    /**
     * Callback for push messages.
     *
     * @return callback for registration and messages
     */
    CloudMessagingApi.Callback<RemoteMessage> callback();

    /**
     * Reached through PushFactory.internal(), which throws until with() has run.
     */
    PushWebservice webService();

    Push.PushRegistrationObserver observers();

    CloudMessageParser messageParser();
}
