/*
 * Parses nothing. It logs, at info level, a RemoteMessage's sender, recipient, id, type, priority,
 * every data key-value pair and its notification payload.
 */
package com.melvitra.push;

import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public final class DefaultCloudMessageParser implements CloudMessageParser<RemoteMessage> {

	private static final String TAG = "DefaultCloudMsgParser";

	@Override
	public void onCloudMessage(RemoteMessage message) {
		Log.i(TAG, "[onCloudMessage] from "+message.getFrom());
		Log.i(TAG, "[onCloudMessage] to "+message.getTo());
		Log.i(TAG, "[onCloudMessage] id "+message.getMessageId());
		Log.i(TAG, "[onCloudMessage] type "+message.getMessageType());
		Log.i(TAG, "[onCloudMessage] priority "+message.getPriority());
		final Map<String, String> data = message.getData();
		for (String key : data.keySet()) {
			Log.i(TAG, "[onCloudMessage] key-value "+key+": "+data.get(key));
		}
		// For a data-only message getNotification returns null, so this logs "null".
		Log.i(TAG, "[onCloudMessage] notificaton "+message.getNotification());
	}

}
