/*
 * Drives one search session end to end: from the main screen's search action it starts
 * SearchActivity with the intent the main activity launched, types queries into the input and runs
 * the looper until the adapter fills. It checks that a clear drops a search that has not delivered
 * yet, that the same text searches again after a clear, that the sorting dialog reorders results,
 * and that results survive recreating the activity while the map is shown. Each step builds on the
 * state left by the one before, so the order matters.
 */
package at.innsbruck.tourism.lists;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.AppRun;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.activities.MainActivity;
import at.innsbruck.tourism.activities.SearchActivity;
import at.innsbruck.tourism.fragments.MapboxFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.List;

import static at.innsbruck.tourism.lists.ListScreens.click;
import static at.innsbruck.tourism.lists.ListScreens.dialog;
import static at.innsbruck.tourism.lists.ListScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search from home, results, clear, sorted results. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchTest {

    @Test
    public void searchFindsClearsAndSortsItsResults() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        MainActivity main = AppRun.startToMain().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        // The search screen is built from the intent MainActivity started, so it gets the same
        // extras a real launch would; the controller is kept so the activity can be recreated
        // later.
        ActivityController<SearchActivity> controller =
                Robolectric.buildActivity(SearchActivity.class, AppRun.nextStartedActivity(main)).setup();
        SearchActivity search = controller.get();
        EditText input = search.findViewById(R.id.searchInput);
        RecyclerView results = search.findViewById(R.id.recyclerView);

        // Cleared before its search ran: nothing comes back.
        input.setText("hofkirche");
        // With a condition that never holds, runUntil can only end on its timeout, so this just
        // runs for 100; the later 1000 gives any stray result time to show before the emptiness
        // check.
        AppRun.runUntil(() -> false, 100);
        search.onOptionsItemSelected(new RoboMenuItem(R.id.action_search_clear));
        AppRun.runUntil(() -> false, 1000);
        assertTrue(titles(results).isEmpty());

        List<String> found = Arrays.asList("Auf den Spuren Kaiser Maximilians", "Goldenes Dachl", "Hofkirche");
        input.setText("maximilian");
        // Waits for the first results, for up to 5000; the expected list is the order the results
        // arrive in before any sorting.
        AppRun.runUntil(() -> results.getAdapter().getItemCount() > 0, 5000);
        assertEquals(found, titles(results));
        search.onOptionsItemSelected(new RoboMenuItem(R.id.action_search_clear));
        // The clear empties the list at once, with no wait before the check.
        assertTrue(titles(results).isEmpty());
        // The same text searches again after a clear.
        input.setText("maximilian");
        AppRun.runUntil(() -> results.getAdapter().getItemCount() > 0, 5000);
        assertEquals(found, titles(results));

        click(search.findViewById(R.id.fragment), R.id.dropdown_sort);
        View sorting = dialog(search.getSupportFragmentManager(), "sorting_dialog");
        ((Spinner) sorting.findViewById(R.id.spinnerSorting)).setSelection(1);
        AppRun.runUntil(() -> false, 100);
        click(sorting, R.id.commit);
        // The dialog puts highlights first: the Goldenes Dachl is one.
        List<String> sorted = Arrays.asList("Goldenes Dachl", "Hofkirche", "Auf den Spuren Kaiser Maximilians");
        assertEquals(sorted, titles(results));

        // Turned while the map shows: back leads to the same results.
        search.onOptionsItemSelected(new RoboMenuItem(R.id.action_map));
        AppRun.runUntil(() -> false, 300);
        // recreate() destroys and rebuilds the activity, so the reference is reassigned to the new
        // instance, whose map mode and hidden input must come back from saved state.
        search = controller.recreate().get();
        assertEquals(View.GONE, search.findViewById(R.id.searchInput).getVisibility());
        assertEquals(MapboxFragment.MapMode.POI_LIST,
                ((MapboxFragment) search.getSupportFragmentManager().findFragmentById(R.id.fragment)).getMapMode());
        // Back leaves the map for the list: the input shows again and the sorted order is read
        // from the new instance's own recycler view.
        search.onBackPressed();
        AppRun.runUntil(() -> false, 300);
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchInput).getVisibility());
        assertEquals(sorted, titles(search.findViewById(R.id.recyclerView)));
    }
}
