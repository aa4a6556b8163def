/*
 * Checks the three settings switches end to end: their default states, that a flip survives
 * leaving and reopening the settings screen, and what each new state does. The new states are seen
 * in a push message, in the sights list's distance text and in the detail screen's speech. Screens
 * are reached through the drawer with open, and the list's first row with firstRowOfSights.
 */
package at.innsbruck.tourism;

import android.app.NotificationManager;
import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.activities.MainActivity;
import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.fragments.detail.SightDetailFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.melvitra.push.DefaultFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings switches are kept, and each has its effect. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest {

    @Test
    public void switchesAreKeptAndPushLocationAndAudioFollowThem() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        MainActivity main = AppRun.startToMain().get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Before any switch is flipped, the first sights row shows info1; this baseline ties the
        // later GONE check to the location switch.
        assertEquals(View.VISIBLE, firstRowOfSights(main, menu).findViewById(R.id.info1).getVisibility());
        main.onBackPressed();

        // Defaults push on, audio off, location on; the user flips each.
        View settings = open(main, menu, R.id.nav_settings).getView();
        // states reads push, audio and location in that order; each switch is tapped once, so
        // every value flips.
        assertEquals("[true, false, true]", states(settings));
        for (int id : new int[]{R.id.button_push, R.id.button_audio, R.id.setting_button_location}) {
            settings.findViewById(id).performClick();
        }
        main.onBackPressed();
        // Reopening builds the settings view again, so the flipped states must have been kept, not
        // only left on the old switches.
        assertEquals("[false, true, false]", states(open(main, menu, R.id.nav_settings).getView()));
        main.onBackPressed();

        // Push off: a received message shows no notification.
        Map<String, String> data = new HashMap<>();
        data.put("title", "Gr%C3%BC%C3%9F+Gott");
        data.put("message", "Heute+Bergsilvester");
        // With push off, the same kind of message that posts a notification in the push test posts
        // nothing.
        Robolectric.setupService(DefaultFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        assertEquals(0, shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // Location off: list rows show no distance.
        View row = firstRowOfSights(main, menu);
        assertEquals(View.GONE, row.findViewById(R.id.info1).getVisibility());

        // Auto audio on: the opened detail reads itself aloud.
        row.performClick();
        // The row tap starts DetailActivity, built here from that intent. The test then waits up
        // to 10 s for a TextToSpeech instance that has spoken.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, AppRun.nextStartedActivity(main)).setup().get();
        AppRun.runUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
                && shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText() != null, 10000);
        Fragment page = detail.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(page instanceof SightDetailFragment);
        String description = ((TextView) page.getView().findViewById(R.id.description)).getText().toString();
        assertFalse(description.isEmpty());
        // The spoken text must contain the whole description shown on the page.
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText().contains(description));
    }

    /**
     * Runs the drawer entry, lets 200 ms pass and returns whatever now fills content_main.
     */
    private static Fragment open(MainActivity main, Menu menu, int item) {
        menu.performIdentifierAction(item, 0);
        AppRun.runUntil(() -> false, 200);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /**
     * Builds a string like "[true, false, true]", so one assertion compares all three switches and
     * a failure shows them together.
     */
    private static String states(View settings) {
        return "[" + ((Switch) settings.findViewById(R.id.button_push)).isChecked()
                + ", " + ((Switch) settings.findViewById(R.id.button_audio)).isChecked()
                + ", " + ((Switch) settings.findViewById(R.id.setting_button_location)).isChecked() + "]";
    }

    /**
     * Opens sights and waits up to 10 s for rows; if none appear, getChildAt(0) returns null.
     */
    private static View firstRowOfSights(MainActivity main, Menu menu) {
        RecyclerView list = open(main, menu, R.id.nav_sights).getView().findViewById(R.id.list);
        AppRun.runUntil(() -> list.getChildCount() > 0, 10000);
        return list.getChildAt(0);
    }
}
