/*
 * Static entry point to the notification module. publisher returns a new NotificationPublisher on
 * each call, while handler lazily creates one shared NotificationHandler. The nested interfaces
 * define the publishing calls, their result, and a handler that reads intents and passes typed
 * action data (detail, link or promotion) to a callback.
 */
package com.melvitra.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.util.Map;

public final class Notifications {

	/**
	 * volatile lets other threads see the handler only once it is fully built, which the
	 * double-checked locking in handler relies on.
	 */
	private static volatile Handler handler;

	private Notifications() {}

	public static Publisher publisher(Context context,
									  @Nullable String channelGroupName,
									  String channelName,
									  String channelId,
									  Integer channelImportance,
									  Integer notificationIconResId,
									  Integer notificationColorId) {
		return new NotificationPublisher(context, channelGroupName, channelName, channelId,
				channelImportance, notificationIconResId, notificationColorId);
	}

	/**
	 * The outer check skips the lock once the handler exists; the inner check, made under the
	 * lock, stops two racing threads from each creating one.
	 */
	public static Handler handler() {
		if (handler == null) {
			synchronized (Notifications.class) {
				if (handler == null) {
					handler = new NotificationHandler();
				}
			}
		}
		return handler;
	}

	public interface Publisher {

		PublishResult publish(String title, String message, Intent contentIntent,
							  Integer priority, Boolean autoCancel,
							  Bundle data, Map<String, String> extras);

		PublishResult publish(String title, String message, NotificationCompat.Style style, Intent contentIntent,
							  Integer priority, Boolean autoCancel,
							  Bundle data, Map<String, String> extras);
	}

	public interface PublishResult {

		Integer state();

		Integer notificationId();
	}

	public interface Handler {

		/**
		 * Holds the three action names as string constants; it declares no annotation elements.
		 */
		@interface Action {
			String OPEN_DETAIL = "detail";
			String OPEN_URI = "link";
			String OPEN_PROMOTION = "promotion";
		}

		interface ActionData {
			String action();
		}

		interface DetailActionData extends ActionData {
			String itemId();
			Integer itemType();
		}

		interface UriActionData extends ActionData {
			String uri();
			String title();
			String description();
		}

		interface PromotionActionData extends ActionData {
			String promotionId();
			String title();
			String description();
		}

		interface OnNotificationActionHandler {
			boolean onNotificationAction(ActionData data);
		}

		boolean handleIntent(Intent intent, OnNotificationActionHandler onNotificationAction);

		void forwardPushIntentData(Intent destination, Intent source);
	}
}
