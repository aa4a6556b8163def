/*
 * Walks the contact screen end to end. It opens the screen from the navigation drawer, follows the
 * imprint and emergency entries into SettingsActivity pages, clicks every emergency row to check
 * the dial intents, and checks the feedback chooser's e-mail. Each page is built from the intent
 * the main activity recorded, because Robolectric does not start activities by itself.
 */
package at.innsbruck.tourism;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.activities.MainActivity;
import at.innsbruck.tourism.activities.SettingsActivity;
import at.innsbruck.tourism.fragments.EmergencyFragment;
import at.innsbruck.tourism.fragments.WebViewFragment;
import at.innsbruck.tourism.helper.DevHelper;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The imprint page, emergency numbers that dial, feedback by e-mail. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ContactTest {

    @Test
    public void imprintEmergencyNumbersAndFeedback() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        MainActivity main = AppRun.startToMain().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_contact, 0);
        // 200 ms of looper time let the contact page be shown before its views are clicked.
        AppRun.runUntil(() -> false, 200);

        main.findViewById(R.id.contact_imprint).performClick();
        // The recorded intent is built into an activity by hand, and setup takes it up to resumed.
        SettingsActivity imprint = Robolectric.buildActivity(SettingsActivity.class, AppRun.nextStartedActivity(main)).setup().get();
        assertEquals(main.getString(R.string.settings_contact_and_imprint), imprint.getTitle().toString());
        assertTrue(page(imprint) instanceof WebViewFragment);
        WebView web = imprint.findViewById(R.id.web_view);
        // The WebView shadow records the URL it was asked to load without fetching it.
        assertEquals(main.getString(R.string.url_imprint), shadowOf(web).getLastLoadedUrl());

        main.findViewById(R.id.emergency).performClick();
        SettingsActivity emergency = Robolectric.buildActivity(SettingsActivity.class, AppRun.nextStartedActivity(main)).setup().get();
        assertTrue(page(emergency) instanceof EmergencyFragment);
        RecyclerView list = emergency.findViewById(R.id.list_emergency_numbers);
        // Rows exist only after the adapter has been bound and laid out, so the test waits until
        // the list has children.
        AppRun.runUntil(() -> list.getChildCount() > 0, 2000);
        // Drop what the start left in the started-activities record (the permission dialog).
        while (shadowOf(emergency).getNextStartedActivity() != null) ;
        List<String> dialled = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's click records an ACTION_DIAL intent on the settings activity, read back
            // on the next line.
            list.getChildAt(i).performClick();
            Intent dial = shadowOf(emergency).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            dialled.add(dial.getDataString());
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        }
        // The rows on screen: fire, police, ambulance, mountain rescue (140, not the ambulance's 144).
        assertEquals("[tel:122, tel:133, tel:144, tel:140]", dialled.toString());

        main.findViewById(R.id.feedback).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Feedback wraps its e-mail in a chooser; the real send intent is the chooser's
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        // The mail body is an empty first line followed by DevHelper's debug info.
        assertEquals("\n" + DevHelper.feedbackDebugInfo(main), email.getStringExtra(Intent.EXTRA_TEXT));

        // A mail link on the imprint, on a device without an e-mail app, leaves the page as it is.
        shadowOf(imprint.getApplication()).checkActivities(true);
        // With checkActivities on, no activity resolves the mailto intent. A true result means the
        // client handled the URL and the WebView does not load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:info@innsbruck.info"));
    }

    /**
     * The fragment in the container decides which page a SettingsActivity shows.
     */
    private static Fragment page(SettingsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
