/*
 * Starts the app on the main screen with content prepared and the device in the old town, then
 * opens lists from the drawer or a tile and checks what they show. Each test calls start itself;
 * open fires a drawer action when the id is a menu item, otherwise clicks the view, and returns
 * the RecyclerView of the ItemListFragment in content_main. Titles are compared as sets, row parts
 * are read by view id, and applied topics are counted from analytics events in ShadowLog. back and
 * the ListScreens helpers give the app fixed time to settle after each step.
 */
package at.innsbruck.tourism.lists;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import at.innsbruck.tourism.AppRun;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.activities.MainActivity;
import at.innsbruck.tourism.fragments.ItemListFragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static at.innsbruck.tourism.lists.ListScreens.click;
import static at.innsbruck.tourism.lists.ListScreens.dialog;
import static at.innsbruck.tourism.lists.ListScreens.find;
import static at.innsbruck.tourism.lists.ListScreens.tapText;
import static at.innsbruck.tourism.lists.ListScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Category lists, Experience and Top 10, and topics on a list, from the start. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ListsTest {

    private MainActivity main;

    private void start() throws Exception {
        // Content is prepared and the location set before the app starts, so lists have data and
        // distances from the first launch.
        AppRun.prepare(AppRun.CONTENT);
        ListScreens.locateDeviceInInnsbruck();
        main = AppRun.startToMain().get();
    }

    private RecyclerView open(int drawerEntryOrTile) {
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // An id found in the drawer menu is fired as a menu action; any other id is taken as a
        // view on the main screen and clicked.
        if (drawer.findItem(drawerEntryOrTile) != null) drawer.performIdentifierAction(drawerEntryOrTile, 0);
        else main.findViewById(drawerEntryOrTile).performClick();
        AppRun.runUntil(() -> false, 1000);
        // Looked up after the wait, from whichever fragment now fills content_main.
        return list().getView().findViewById(R.id.list);
    }

    private ItemListFragment list() {
        return (ItemListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private static void assertShows(RecyclerView list, String... titles) {
        // Sets ignore order and duplicates, so only which titles show is checked.
        assertEquals(new HashSet<>(Arrays.asList(titles)), new HashSet<>(titles(list)));
    }

    private static View row(RecyclerView list, int position) {
        // Only rows that are laid out have a view holder, so the position must be on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        View view = row.findViewById(id);
        // A hidden or gone view reads as null, so a test can check that a row part is not shown.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    /** How often a list has applied chosen topics, as its analytics event tells. */
    private static int applied() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Counts only log lines under the analytics tag that start with the applied-filter
            // event.
            if (item.msg.startsWith("event applied_filter")) count++;
        }
        return count;
    }

    private void back() {
        main.onBackPressed();
        AppRun.runUntil(() -> false, 200);
    }

    @Test
    public void eachCategoryListShowsItsItemsWithTheirRowParts() throws Exception {
        start();
        RecyclerView sights = open(R.id.nav_sights);
        // The Stadtturm is not flagged for the app's lists.
        assertShows(sights, "Goldenes Dachl", "Kaiserliche Hofburg", "Tiroler Volkskunstmuseum", "Hofkirche",
                "Schloss Ambras", "Bergisel Sprungschanze", "Aussichtspunkt Hungerburg");
        View dachl = row(sights, titles(sights).indexOf("Goldenes Dachl"));
        assertEquals("Herzog-Friedrich-Straße 15, 6020 Innsbruck", text(dachl, R.id.info2));
        // The device stands at the Dachl, so its distance shows as under 50 m.
        assertEquals("< 50 m ", text(dachl, R.id.info1));
        assertEquals(View.VISIBLE, dachl.findViewById(R.id.card).getVisibility());
        assertEquals(View.VISIBLE, dachl.findViewById(R.id.highlight).getVisibility());
        assertEquals(View.GONE, dachl.findViewById(R.id.rating).getVisibility());
        back();

        RecyclerView hotels = open(R.id.nav_hotels);
        assertShows(hotels, "Hotel Goldener Adler", "Hotel Grauer Bär", "Stadthotel Innrain",
                "Gasthof Weißes Rössl", "Pension Hungerburg");
        assertEquals("4.5", text(row(hotels, titles(hotels).indexOf("Hotel Goldener Adler")), R.id.ratingValue));
        assertEquals(main.getString(R.string.dropdown_topics_categories),
                ((TextView) list().getView().findViewById(R.id.dropdown_topics)).getText().toString());
        back();

        RecyclerView events = open(R.id.nav_events);
        List<String> shown = titles(events);
        assertFalse("a past event is left out", shown.contains("Christkindlmarkt Altstadt 2025"));
        // Checked by position, so this event comes first, with its location as the address line.
        assertEquals("Neujahrskonzert im Congress", shown.get(0));
        assertEquals("Congress Innsbruck", text(row(events, 0), R.id.info2));
        assertNotNull("the start date shows", text(row(events, 0), R.id.info1));
        back();

        assertShows(open(R.id.nav_transport), "Straßenbahn Linie 1", "Nordkettenbahnen", "Sightseer-Bus");
        // The transport list hides the filter buttons.
        assertEquals(View.GONE, list().getView().findViewById(R.id.container_filter_btns).getVisibility());
        back();
        assertShows(open(R.id.nav_parking), "Parkgarage Altstadt", "Parkgarage Congress", "Park & Ride Völs");
        back();
        // Imbiss am Hauptbahnhof is not flagged for the app's lists.
        assertShows(open(R.id.gastro), "Gasthaus Altstadtstube", "Café Hofgarten", "Wirtshaus am Inn",
                "Bergrestaurant Seegrube");
        back();
        assertShows(open(R.id.shopping), "Trachtenmode Tirol", "Tiroler Kunsthandwerk", "Innsbruck Gutscheinshop",
                "Outlet Wattens");
        back();
        RecyclerView videos = open(R.id.videos);
        assertShows(videos, "Innsbruck von oben", "Winter in der Stadt");
        assertEquals(View.VISIBLE, row(videos, 0).findViewById(R.id.play).getVisibility());
    }

    @Test
    public void experienceAndTop10OpenTheTopicsDialogAndFillFromTheChosenTopics() throws Exception {
        start();
        RecyclerView experience = open(R.id.experience);
        assertTrue("nothing loads before a topic is chosen", titles(experience).isEmpty());
        View topics = dialog(list().getChildFragmentManager(), "topics dialog");
        // The discover masks as headers; hotels are not among them.
        assertNotNull(find(topics, "Sehenswürdigkeiten"));
        assertNull(find(topics, "Unterkünfte"));
        // The mask row opens its filters, the filter is checked, and commit applies the choice.
        tapText(topics, "Winter");
        tapText(topics, "Winter in der Stadt");
        click(topics, R.id.btn_commit);
        assertShows(experience, "Bergisel Sprungschanze", "Nordkettenbahnen", "Winter in der Stadt");
        // The chosen topic holds a video, so the list opens with the video header.
        assertEquals(0, experience.getAdapter().getItemViewType(0));
        // The header's pager has one page for the one video chosen.
        assertEquals(1, ((ViewPager) row(experience, 0).findViewById(R.id.viewPager)).getAdapter().getCount());
        back();

        RecyclerView top10 = open(R.id.top10);
        View flat = dialog(list().getChildFragmentManager(), "topics dialog");
        // One mask: its filters without a header.
        tapText(flat, "Top 10");
        click(flat, R.id.btn_commit);
        List<String> shown = titles(top10);
        assertShows(top10, "Goldenes Dachl", "Kaiserliche Hofburg", "Gasthaus Altstadtstube",
                "Neujahrskonzert im Congress", "Nordkette Panoramaweg");

        // A row that showed a tour (no address line) and is bound again to an event shows the
        // event's location.
        RecyclerView.ViewHolder holder = top10.findViewHolderForAdapterPosition(0);
        // Binding the same holder twice checks that a row reused for another type sets its address
        // line again.
        top10.getAdapter().bindViewHolder(holder, shown.indexOf("Nordkette Panoramaweg"));
        top10.getAdapter().bindViewHolder(holder, shown.indexOf("Neujahrskonzert im Congress"));
        assertEquals("Congress Innsbruck", text(holder.itemView, R.id.info2));
    }

    @Test
    public void topicsFilterAListAndClearResetsIt() throws Exception {
        start();
        RecyclerView sights = open(R.id.nav_sights);
        Fragment fragment = list();
        click(fragment.getView(), R.id.dropdown_topics);
        View topics = dialog(fragment.getChildFragmentManager(), "topics dialog");
        tapText(topics, "Museen");
        click(topics, R.id.btn_commit);
        assertShows(sights, "Kaiserliche Hofburg", "Tiroler Volkskunstmuseum", "Schloss Ambras");

        click(fragment.getView(), R.id.dropdown_topics);
        topics = dialog(fragment.getChildFragmentManager(), "topics dialog");
        // Clear unchecks every topic, so committing shows all seven sights again.
        click(topics, R.id.icon_clear);
        click(topics, R.id.btn_commit);
        assertEquals(7, titles(sights).size());

        // Back closes the dialog and keeps what was chosen, applied once.
        click(fragment.getView(), R.id.dropdown_topics);
        tapText(dialog(fragment.getChildFragmentManager(), "topics dialog"), "Museen");
        Dialog shown = ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("topics dialog")).getDialog();
        // Counted before the back key, so the check below sees exactly one new applied event.
        int applied = applied();
        // A back press is sent as a down event followed by an up event.
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRun.runUntil(() -> false, 200);
        assertFalse(shown.isShowing());
        assertEquals(applied + 1, applied());
        assertShows(sights, "Kaiserliche Hofburg", "Tiroler Volkskunstmuseum", "Schloss Ambras");
    }
}
