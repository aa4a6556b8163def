/*
 * Drives the main screen's navigation drawer: each drawer entry is run through the
 * NavigationView's menu, the fragment in the content container is checked, and back must return to
 * home. A recreation while a list shows checks that the list and its back step survive. The
 * offline and guide entries are checked by the intents they start, and the last two back presses
 * check that only the second finishes the activity.
 */
package at.innsbruck.tourism;

import android.content.Intent;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import at.innsbruck.tourism.activities.MainActivity;
import at.innsbruck.tourism.activities.OfflineActivity;
import at.innsbruck.tourism.fragments.ContactFragment;
import at.innsbruck.tourism.fragments.FavoritesFragment;
import at.innsbruck.tourism.fragments.HomeFragment;
import at.innsbruck.tourism.fragments.ItemListFragment;
import at.innsbruck.tourism.fragments.SettingsFragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each drawer entry, back to home, back twice to leave. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NavigationTest {

    @Test
    public void drawerEntriesOpenTheirScreensAndBackLeadsHomeThenOut() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        ActivityController<MainActivity> controller = AppRun.startToMain();
        MainActivity main = controller.get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();

        // A LinkedHashMap keeps insertion order, so the entries run in the order they are put in.
        // The five list entries all expect the same ItemListFragment class.
        Map<Integer, Class<? extends Fragment>> screens = new LinkedHashMap<>();
        screens.put(R.id.nav_sights, ItemListFragment.class);
        screens.put(R.id.nav_events, ItemListFragment.class);
        screens.put(R.id.nav_hotels, ItemListFragment.class);
        screens.put(R.id.nav_transport, ItemListFragment.class);
        screens.put(R.id.nav_parking, ItemListFragment.class);
        screens.put(R.id.nav_favorites, FavoritesFragment.class);
        screens.put(R.id.nav_contact, ContactFragment.class);
        screens.put(R.id.nav_settings, SettingsFragment.class);
        for (Map.Entry<Integer, Class<? extends Fragment>> screen : screens.entrySet()) {
            menu.performIdentifierAction(screen.getKey(), 0);
            // With a condition that never holds, runUntil spends its whole 200 ms budget, which
            // gives the fragment change time to settle before the check.
            AppRun.runUntil(() -> false, 200);
            assertEquals(screen.getValue(), shown(main).getClass());
            // Each entry is reached from home, so back must pop to HomeFragment every time; the
            // next pass of the loop starts from that same state.
            main.onBackPressed();
            AppRun.runUntil(() -> false, 100);
            assertTrue(shown(main) instanceof HomeFragment);
        }

        // Turned while a list shows: the list stays, and back still leads home.
        menu.performIdentifierAction(R.id.nav_sights, 0);
        AppRun.runUntil(() -> false, 200);
        // recreate() gives a new activity instance, so main and the menu are fetched again; the
        // old references belong to the destroyed activity.
        main = controller.recreate().get();
        menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        AppRun.runUntil(() -> false, 200);
        assertTrue(shown(main) instanceof ItemListFragment);
        main.onBackPressed();
        AppRun.runUntil(() -> false, 100);
        assertTrue(shown(main) instanceof HomeFragment);

        // These two entries swap no fragment. Offline starts OfflineActivity and guide starts an
        // ACTION_VIEW intent for the guide URL string, so both are checked by the intents they
        // start.
        menu.performIdentifierAction(R.id.nav_offline, 0);
        assertEquals(OfflineActivity.class.getName(), AppRun.nextStartedActivity(main).getComponent().getClassName());
        menu.performIdentifierAction(R.id.nav_guide, 0);
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(main.getString(R.string.url_local_guide), tab.getDataString());

        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Returns the fragment now in content_main, the container that every drawer entry above fills.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }
}
