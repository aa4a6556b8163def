/*
 * Builds and posts Android notifications on one channel that is fixed when the publisher is built.
 * publish checks its input, then creates the channel group and channel on Android 8 and later. It
 * returns state 2 when notifications are off for the whole app and state 3 when the channel's
 * importance is none. Otherwise it makes a clock-based id, puts the caller's data into a
 * PendingIntent, builds the notification and posts it, returning state 1 with the id. Two static
 * helpers open the system settings screens for the app's notifications or for one channel.
 */
package com.melvitra.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat.BigTextStyle;
import androidx.core.app.NotificationCompat.Builder;
import androidx.core.app.NotificationCompat.Style;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.melvitra.notification.Notifications.PublishResult;
import com.melvitra.notification.Notifications.Publisher;
import com.melvitra.push.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

final class NotificationPublisher implements Publisher {

	private static final String TAG = "Notifications.Publisher";

	private final Context context;
	private final NotificationManager notificationManager;
	private final NotificationManagerCompat notificationManagerCompat;

	private final String channelGroupName;
	private final String channelName;
	private final String channelId;
	private final int channelImportance;

	private final int notificationIconResId;
	private final int notificationColorId;

	/**
	 * channelImportance, notificationIconResId and notificationColorId are unboxed into int
	 * fields, so a null for any of them throws NullPointerException here. Only channelGroupName
	 * falls back to a string resource when null.
	 */
	NotificationPublisher(Context context,
						  String channelGroupName,
						  String channelName,
						  String channelId,
						  Integer channelImportance,
						  Integer notificationIconResId,
						  Integer notificationColorId) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManagerCompat = NotificationManagerCompat.from(context);

		this.channelGroupName = channelGroupName != null ? channelGroupName : context.getString(R.string.default_notification_channel_group_name);
		this.channelName = channelName;
		this.channelId = channelId;
		this.channelImportance = channelImportance;

		this.notificationIconResId = notificationIconResId;
		this.notificationColorId = notificationColorId;
	}

	/**
	 * Runs on every publish. Android treats creating an existing channel id as an update of its
	 * name and description and keeps the importance the user chose. Below Android 8 there are no
	 * channels, so nothing happens.
	 */
	private void createChannelIfNecessary(String channelId, String channelName, Integer channelImportance) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannelGroup channelGroup = createNotificationChannelGroupIfNecessary();
			NotificationChannel channel = new NotificationChannel(channelId, channelName, channelImportance);
			channel.setDescription(context.getString(R.string.default_notification_channel_description));
			channel.setGroup(channelGroup.getId());
			notificationManager.createNotificationChannel(channel);
		}
	}

	private NotificationChannelGroup createNotificationChannelGroupIfNecessary() {
		// The group id is a constant, so every publisher posts into the same group, and the last
		// name passed wins. The group description can only be set from Android 9.
		NotificationChannelGroup channelGroup = new NotificationChannelGroup("channel-group-notifications-id", channelGroupName);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			channelGroup.setDescription(context.getString(R.string.default_notification_channel_group_description));
		}
		notificationManager.createNotificationChannelGroup(channelGroup);
		return channelGroup;
	}

	private boolean areNotificationsEnabled() {
		return notificationManagerCompat.areNotificationsEnabled();
	}

	/**
	 * Below Android 8 a single channel cannot be blocked, so only the app-wide switch checked by
	 * areNotificationsEnabled applies.
	 */
	private boolean isChannelBlocked(String channelId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return isChannelBlocked26(channelId);
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.O)
	private boolean isChannelBlocked26(String channelId) {
		final NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
		// A channel that is not found counts as not blocked.
		return notificationChannel != null && notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE;
	}

	/**
	 * On Android 8 and later this opens the app's notification settings page; on older versions it
	 * opens the general app details page, addressed by a package: URI.
	 */
	public static void openNotificationsSettings(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			final Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
			context.startActivity(intent);
		} else {
			final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + context.getPackageName()));
			context.startActivity(intent);
		}
	}

	/**
	 * The channel settings action exists only from Android 8, so callers must be on that version
	 * or later.
	 */
	public static void openChannelSettings(Context context, String channelId) {
		final Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
		intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
		intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
		context.startActivity(intent);
	}

	@Override
	public final PublishResult publish(String title, String message, Intent contentIntent,
									   Integer priority, Boolean autoCancel,
									   Bundle data, Map<String, String> extras) {
		// Passing a null style makes notification fall back to BigTextStyle.
		return publish(title, message, null, contentIntent, priority, autoCancel, data, extras);
	}

	@Override
	public final PublishResult publish(String title, String message, Style style, Intent contentIntent,
									   Integer priority, Boolean autoCancel,
									   Bundle data, Map<String, String> extras) {
		// Rejects only when all three are missing. For example, title "" with message null and
		// style null throws, while title "Hi" with message null passes.
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message) && style == null) {
			throw new IllegalArgumentException("Either title or message OR style must not be null!");
		}

		// The channel is created before the checks so that isChannelBlocked can find it even on
		// the very first publish.
		createChannelIfNecessary(channelId, channelName, channelImportance);

		if (!areNotificationsEnabled()) {
			Log.w(TAG, "[publish] not able to publish notification, disabled!");
			// State codes: 1 means posted, with an id; 2 means notifications are disabled for the
			// app; 3 means the channel is blocked. Failure results carry no id.
			return new NotificationPublishResult(2);
		}

		if (isChannelBlocked(channelId)) {
			Log.w(TAG, "[publish] not able to publish notification, muted!");
			return new NotificationPublishResult(3);
		}

		// The same id serves as the PendingIntent request code and as the notification id, so each
		// posted notification keeps its own intent extras.
		final int id = generateNotificationId();
		publish(id, notification(title, message, style, priority, autoCancel,
				contentIntent(context, title, message, contentIntent, data, extras, id)));
		return new NotificationPublishResult(1, id);
	}

	/**
	 * Changes the caller's Intent in place, so contentIntent must not be null. Values go in this
	 * order: the data bundle, then extras, then title and description. A later key overwrites an
	 * earlier one, so a "title" entry in extras is replaced whenever title is non-empty.
	 */
	private static PendingIntent contentIntent(Context context, String title, String description,
											   Intent contentIntent, Bundle data,
											   Map<String, String> extras, int id) {
		// setFlags replaces any flags the caller already set with CLEAR_TOP alone.
		contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (data != null) {
			contentIntent.putExtras(data);
		} else {
			Log.v(TAG, "[contentIntent] bundle null");
		}

		if (extras != null) {
			for (Map.Entry<String, String> extra : extras.entrySet()) {
				contentIntent.putExtra(extra.getKey(), extra.getValue());
			}
		} else {
			Log.v(TAG, "[contentIntent] extra null");
		}

		if (!TextUtils.isEmpty(title)) {
			contentIntent.putExtra("title", title);
		} else {
			Log.v(TAG, "[contentIntent] title null");
		}

		if (!TextUtils.isEmpty(description)) {
			contentIntent.putExtra("description", description);
		} else {
			Log.v(TAG, "[contentIntent] message null");
		}
		// FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code and a
		// matching intent take these new extras.
		return PendingIntent.getActivity(context, id, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private Notification notification(String title, String message, Style style,
									  Integer priority, Boolean autoCancel,
									  PendingIntent contentIntent) {
		Builder builder = prepareNotification(title, message, priority, autoCancel, contentIntent);
		if (style != null) {
			builder.setStyle(style);
		} else {
			// With no style given, the message is wrapped in BigTextStyle so that long text can
			// expand.
			BigTextStyle bigTextStyle = new BigTextStyle();
			bigTextStyle.bigText(message);
			builder.setStyle(bigTextStyle);
		}
		return builder.build();
	}

	private Builder prepareNotification(String title, String message, Integer priority,
										Boolean autoCancel, PendingIntent contentIntent) {
		// priority and autoCancel are unboxed by the int and boolean setters, so they must not be
		// null.
		Builder result = new Builder(context, channelId);
		result.setChannelId(channelId);
		result.setPriority(priority);
		result.setSmallIcon(notificationIconResId);
		result.setAutoCancel(autoCancel);
		// notificationColorId is a color resource id, resolved to a color value here. From Android
		// 8 the channel decides the sound, so setSound only takes effect on older versions.
		result.setColor(ContextCompat.getColor(context, notificationColorId));
		result.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		result.setContentTitle(title);
		result.setContentText(message);
		result.setContentIntent(contentIntent);
		return result;
	}

	private void publish(int notificationId, Notification notification) {
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * Encodes the day of the month and the time as digits. For example, the 7th at 14:05:09 gives
	 * "07140509", which parses to 7140509, and the largest value, 31235959, fits in an int. Two
	 * publishes within the same second get the same id, so the newer notification replaces the
	 * older one. The fallback uses the low 32 bits of the epoch milliseconds, which can be
	 * negative.
	 */
	private int generateNotificationId() {
		try {
			final SimpleDateFormat dateFormat = new SimpleDateFormat("ddHHmmss", Locale.getDefault());
			return Integer.parseInt(dateFormat.format(new Date()));
		} catch (Exception e) {
			return (int) System.currentTimeMillis();
		}
	}

	/**
	 * Immutable result of a publish. notificationId is null unless the state is 1.
	 */
	private static final class NotificationPublishResult implements PublishResult {

		private final Integer state;
		private final Integer notificationId;

		NotificationPublishResult(Integer state, Integer notificationId) {
			this.state = state;
			this.notificationId = notificationId;
		}

		NotificationPublishResult(Integer state) {
			this.state = state;
			this.notificationId = null;
		}

		@Override
		public Integer state() {
			return state;
		}

		@Override
		public Integer notificationId() {
			return notificationId;
		}

		@Override
		public String toString() {
			return "NotificationPublishResult{state=" + state + ", notificationId=" + notificationId + '}';
		}
	}
}
