/*
 * Hands messages straight to DefaultFirebaseMessagingService and reads back what the shadow
 * notification manager holds. A message with only an action publishes nothing; one with a title
 * and message publishes one notification whose texts are decoded and whose tap intent carries the
 * message fields.
 */
package com.melvitra.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A received push message becomes a notification whose tap carries the message data. */
public class PushMessageTest extends PushFactoryTestBase {

    @Test
    public void receivedMessageIsPublishedAndAnEmptyOneIsNot() {
        // The base class setup has already run, so the push library exists when the service
        // receives messages.
        final DefaultFirebaseMessagingService service = Robolectric.setupService(DefaultFirebaseMessagingService.class);
        final ShadowNotificationManager notifications =
                shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        // Only an action, no title or message: no notification appears.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("action", "silent")));
        assertEquals(0, notifications.size());

        final Map<String, String> data = new HashMap<>();
        // Title and message arrive URL-encoded, with plus for space; the notification shows them
        // decoded.
        data.put("title", "Gr%C3%BC%C3%9F+Gott");
        data.put("message", "Heute+Bergsilvester");
        data.put("action", "openWebsite");
        data.put("url", "https://example.org/bergsilvester");
        service.onMessageReceived(new RemoteMessage(data));

        assertEquals(1, notifications.size());
        final Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Grüß Gott", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Heute Bergsilvester", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The intent saved in the content PendingIntent carries the data's url, and the decoded
        // message as description.
        final Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("https://example.org/bergsilvester", opened.getStringExtra("url"));
        assertEquals("Heute Bergsilvester", opened.getStringExtra("description"));
    }
}
