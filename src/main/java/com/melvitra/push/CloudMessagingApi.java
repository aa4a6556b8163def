/*
 * Package-private contract to register or unregister push, with callbacks for tokens and messages.
 */
package com.melvitra.push;

interface CloudMessagingApi<T> {
	void register(boolean update);
	void unregister();
	interface Callback<T> {
		void onNewToken(String token, boolean update);
		void onMessageReceived(T message);
	}
}
