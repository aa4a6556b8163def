/*
 * Feeds one push message straight into the messaging service and checks what reaches the
 * NotificationManager. There must be a single notification on the app's channel with its encoded
 * title decoded, and its content intent must start SplashActivity carrying the message's action.
 */
package at.innsbruck.tourism;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import at.innsbruck.tourism.activities.MainActivity;
import at.innsbruck.tourism.activities.SplashActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.melvitra.push.DefaultFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A push message shows a notification on the app's channel; its tap opens the app. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushInAppTest {

    @Test
    public void pushMessageShowsNotificationWhoseTapOpensTheApp() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        MainActivity main = AppRun.startToMain().get();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);

        // Title and message are URL-encoded with '+' for spaces; the assertion below expects the
        // title in decoded form.
        Map<String, String> data = new HashMap<>();
        data.put("title", "Gr%C3%BC%C3%9F+Gott");
        data.put("message", "Heute+Bergsilvester");
        data.put("action", "openWebsite");
        // setupService creates the service, so onMessageReceived runs on a live instance without
        // any delivery from Firebase.
        Robolectric.setupService(DefaultFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));

        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(Innsbruck.CHANNEL_ID, notification.getChannelId());
        // The channel must exist on the manager, not only be named by the notification.
        assertNotNull(manager.getNotificationChannel(Innsbruck.CHANNEL_ID));
        assertEquals("Grüß Gott", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Sending the content intent starts an activity, read back here as the next one started,
        // which must be SplashActivity with the "action" extra intact.
        notification.contentIntent.send();
        Intent opened = AppRun.nextStartedActivity(main);
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("openWebsite", opened.getStringExtra("action"));
    }
}
