/*
 * Tests text-to-speech on a detail page, using a shadow engine whose isSpeaking behaves like a
 * device's. The flow starts audio with the sound icon, checks the notification and its Stop
 * action, stops audio from the button and then from that action, and finally checks that queued
 * texts are not cut off. DetailTest supplies the helpers that open the detail.
 */
package at.innsbruck.tourism;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import at.innsbruck.tourism.activities.MainActivity;
import at.innsbruck.tourism.detail.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowTextToSpeech;

import static at.innsbruck.tourism.DetailTest.detailIntent;
import static at.innsbruck.tourism.DetailTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail is read aloud; the button or the notification's Stop ends it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = AudioTest.SpeakingTextToSpeech.class)
public class AudioTest {

    /** The engine speaks from the start of an utterance until it is stopped, as a device's does. */
    @Implements(TextToSpeech.class)
    public static class SpeakingTextToSpeech extends ShadowTextToSpeech {
        @Implementation
        protected boolean isSpeaking() {
            // Reports speaking from the last speak call until stop is called.
            return getLastSpokenText() != null && !isStopped();
        }
    }

    @Test
    public void audioReadsTheDescriptionAndStopsFromButtonAndNotification() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        MainActivity main = AppRun.startToMain().get();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the intent for one item with DetailTest's helper and opens DetailActivity with
        // it.
        DetailActivity detail = open(detailIntent(main, 7643, "43001"));

        detail.findViewById(R.id.sound_icon).performClick();
        // The notification is posted by a task on the main looper, so tasks are run one at a time
        // until it appears.
        Notification shown = untilNotified(notifications);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The spoken text must include a phrase from the item's description in the content file.
        assertTrue(engine.getLastSpokenText().contains("ein spätgotischer Prunkerker"));
        assertNotNull("the channel exists", notifications.getNotificationChannel(shown.getChannelId()));
        assertEquals("Stop", shown.actions[0].title.toString());

        detail.findViewById(R.id.sound_icon).performClick();
        assertTrue(engine.isStopped());
        // Stopping from the button also removes the notification.
        assertNull(shadowOf(notifications).getNotification(2031));
        // Lets pending work from the stop finish before audio is started again.
        shadowOf(Looper.getMainLooper()).idle();

        detail.findViewById(R.id.sound_icon).performClick();
        // Sending the Stop action's PendingIntent has the same effect as tapping that button in
        // the notification.
        untilNotified(notifications).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(engine.isStopped());
        assertNull(shadowOf(notifications).getNotification(2031));

        // A text queued behind another is not flushed when the first one ends.
        Innsbruck.tts().speak(false, "Eins");
        Innsbruck.tts().speak(false, "Zwei");
        shadowOf(Looper.getMainLooper()).idle();
        // The engine was not stopped between the two texts, so the queued one can still play.
        assertFalse(engine.isStopped());
        assertNull(shadowOf(notifications).getNotification(2031));
    }

    /** Runs the main looper task by task until the audio notification is up. */
    private static Notification untilNotified(NotificationManager notifications) {
        Notification shown;
        // Runs exactly one queued task per check, so the notification is returned right after the
        // task that posts it.
        while ((shown = shadowOf(notifications).getNotification(2031)) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return shown;
    }
}
