/*
 * Walks the sorting dialog over three drawer lists of the main screen, with the device placed in
 * Innsbruck so distance sorting applies. Helpers open a drawer entry and return its list, open the
 * dialog of whichever list is shown, pick a spinner position, set a date through the platform date
 * picker and go back; each runs the looper after acting so the next step sees the result. Sights
 * are sorted three ways and narrowed by radius, hotels by stars and events by a date window and
 * the card box, and each list is left with back before the next opens.
 */
package at.innsbruck.tourism.lists;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.AppRun;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.activities.MainActivity;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static at.innsbruck.tourism.lists.ListScreens.click;
import static at.innsbruck.tourism.lists.ListScreens.dialog;
import static at.innsbruck.tourism.lists.ListScreens.titles;
import static org.junit.Assert.assertEquals;

/** The sorting dialog sorts and refines a list, from the start, on a device in Innsbruck. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SortingTest {

    /**
     * Assigned at the start of the test and read by every helper, so the helpers work only after
     * that.
     */
    private MainActivity main;

    /**
     * Selects the drawer item as a tap would, then runs the looper for a second so the list is in
     * place before it is looked up.
     */
    private RecyclerView open(int drawerEntry) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerEntry, 0);
        AppRun.runUntil(() -> false, 1000);
        return main.findViewById(R.id.list);
    }

    /** Opens the sorting dialog of the shown list. */
    private View sorting() {
        click(main.findViewById(R.id.content_main), R.id.dropdown_sort);
        // The dialog is found by its fragment tag in the activity's own fragment manager.
        return dialog(main.getSupportFragmentManager(), "sorting_dialog");
    }

    private static void sortBy(View dialog, int position) {
        ((Spinner) dialog.findViewById(R.id.spinnerSorting)).setSelection(position);
        // The short run lets the spinner selection take effect before the caller changes other
        // controls or commits.
        AppRun.runUntil(() -> false, 100);
    }

    /** Picks a date in the picker behind the start or end text. */
    private void pickDate(View dialog, int id, int year, int month, int day) {
        click(dialog, id);
        // Clicking the date text opens a DatePickerDialog, taken here as the latest dialog shown;
        // months count from zero, as in the platform picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.runUntil(() -> false, 100);
    }

    private static void assertShows(RecyclerView list, String... titles) {
        assertEquals(Arrays.asList(titles), titles(list));
    }

    private void back() {
        main.onBackPressed();
        AppRun.runUntil(() -> false, 200);
    }

    @Test
    public void sortsAndRefinesByRadiusCardStarsAndDates() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        // Runs before the main activity starts, so the lists have a location from the first screen
        // on.
        ListScreens.locateDeviceInInnsbruck();
        main = AppRun.startToMain().get();

        // In Innsbruck a list opens sorted by distance, highlights first.
        RecyclerView sights = open(R.id.nav_sights);
        assertShows(sights, "Goldenes Dachl", "Schloss Ambras", "Kaiserliche Hofburg", "Hofkirche",
                "Tiroler Volkskunstmuseum", "Aussichtspunkt Hungerburg", "Bergisel Sprungschanze");
        View dialog = sorting();
        sortBy(dialog, 0);
        click(dialog, R.id.commit);
        // Going by the expected titles, the two highlights lead in every order; after them
        // position 0 lists the rest from A to Z.
        assertShows(sights, "Goldenes Dachl", "Schloss Ambras", "Aussichtspunkt Hungerburg",
                "Bergisel Sprungschanze", "Hofkirche", "Kaiserliche Hofburg", "Tiroler Volkskunstmuseum");
        dialog = sorting();
        sortBy(dialog, 1);
        click(dialog, R.id.commit);
        // Position 1 lists both the highlights and the rest from Z to A.
        assertShows(sights, "Schloss Ambras", "Goldenes Dachl", "Tiroler Volkskunstmuseum",
                "Kaiserliche Hofburg", "Hofkirche", "Bergisel Sprungschanze", "Aussichtspunkt Hungerburg");
        dialog = sorting();
        sortBy(dialog, 2);
        ((SeekBar) dialog.findViewById(R.id.seekbarDistance)).setProgress(2);
        click(dialog, R.id.commit);
        assertShows(sights, "Goldenes Dachl", "Kaiserliche Hofburg", "Hofkirche", "Tiroler Volkskunstmuseum");
        back();

        // Stars untouched leave every hotel; three stars leave the three-star ones.
        RecyclerView hotels = open(R.id.nav_hotels);
        // Five hotels before any filter, the count the star filter is measured against.
        assertEquals(5, titles(hotels).size());
        dialog = sorting();
        ((RatingBar) dialog.findViewById(R.id.hotelRating)).setRating(3);
        click(dialog, R.id.commit);
        assertShows(hotels, "Gasthof Weißes Rössl", "Stadthotel Innrain");
        back();

        // An end before the start moves the start to the whole day before the end.
        RecyclerView events = open(R.id.nav_events);
        dialog = sorting();
        pickDate(dialog, R.id.dateStart, 2027, 2, 10);
        // The end falls three days before the start; per the comment above, the start moves to the
        // whole day before the end, and that window holds one event.
        pickDate(dialog, R.id.dataEnd, 2027, 2, 7);
        click(dialog, R.id.commit);
        assertShows(events, "Bauernmarkt am Marktplatz");
        dialog = sorting();
        // A window spanning the whole year brings back four events.
        pickDate(dialog, R.id.dateStart, 2027, 0, 1);
        pickDate(dialog, R.id.dataEnd, 2027, 11, 31);
        click(dialog, R.id.commit);
        assertShows(events, "Neujahrskonzert im Congress", "Bauernmarkt am Marktplatz", "Serenade im Hofgarten",
                "Promenadenkonzert");
        dialog = sorting();
        // With the card box ticked only two titles remain, both from the year-long list.
        click(dialog, R.id.checkboxCard);
        click(dialog, R.id.commit);
        assertShows(events, "Neujahrskonzert im Congress", "Serenade im Hofgarten");
    }
}
