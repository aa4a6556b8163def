/*
 * Reads the URL-encoded "title" and "message" entries from a RemoteMessage's data map, decodes
 * them as UTF-8 and passes both, with the original message, to the subclass's abstract
 * onCloudMessage. A missing or undecodable entry becomes an empty string.
 */
package com.melvitra.push;

import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.net.URLDecoder;

public abstract class MelvitraCloudMessageParser<T extends RemoteMessage> implements CloudMessageParser<T> {

	private static final String TAG = "MelvitraCloudMsgParser";

	@Override
	public final void onCloudMessage(RemoteMessage message) {
		String title;
		try {
			// Plus signs and percent escapes are decoded; for example, "Sale+now%21" becomes "Sale
			// now!".
			title = URLDecoder.decode(message.getData().get("title"), "UTF-8");
		} catch (Exception e) {
			Log.w(TAG, "title in getData either null or empty!");
			title = "";
		}

		String description = "";
		try {
			description = URLDecoder.decode(message.getData().get("message"), "UTF-8");
		} catch (Exception e) {
			Log.w(TAG, "message in getData either null or empty!");
		}

		onCloudMessage(title, description, message);
	}

	public abstract void onCloudMessage(String title, String message, RemoteMessage remoteMessage);
}
