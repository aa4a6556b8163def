/*
 * Robolectric test of favourites: the toolbar action on a detail screen toggles an item's mark,
 * each tap checked by its toast and icon, and the favourites screen then lists only the items
 * still marked. A tap on a row opens that item's detail, and a long press removes it after the
 * dialog is confirmed. Details are built and opened with DetailTest's helpers.
 */
package at.innsbruck.tourism;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.activities.MainActivity;
import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.fragments.detail.SightDetailFragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static at.innsbruck.tourism.DetailTest.detailIntent;
import static at.innsbruck.tourism.DetailTest.open;
import static at.innsbruck.tourism.DetailTest.shown;
import static at.innsbruck.tourism.DetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Marking and unmarking a favourite, and the favourites screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FavoritesTest {

    @Test
    public void markUnmarkThenListOpenAndRemove() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        MainActivity main = AppRun.startToMain().get();

        DetailActivity sight = open(detailIntent(main, 7643, "43001"));
        tapFavourite(sight, R.string.detail_fav_added, R.drawable.ic_action_favorite_selected);
        DetailActivity hotel = open(detailIntent(main, 7641, "41001"));
        tapFavourite(hotel, R.string.detail_fav_added, R.drawable.ic_action_favorite_selected);
        // A second tap unmarks the hotel, so only the sight 43001 is left, which is why the
        // favourites list must reach exactly one row.
        tapFavourite(hotel, R.string.detail_fav_removed, R.drawable.ic_action_favorite);

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_favorites, 0);
        AppRun.runUntil(() -> main.findViewById(R.id.list_favorites) != null, 5000);
        RecyclerView list = main.findViewById(R.id.list_favorites);
        assertTrue(AppRun.runUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
        // Laying the list out binds its rows, so getChildAt(0) is a real view to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        DetailActivity opened = open(AppRun.nextStartedActivity(main));
        assertTrue(shown(opened) instanceof SightDetailFragment);
        // The single row is the sight marked first, so its detail must be a SightDetailFragment.
        assertEquals("Goldenes Dachl", text(opened, R.id.title));

        // A long press must be handled (true) and opens a confirmation dialog; only its positive
        // button removes the item, after which the list empties and the R.id.empty view shows.
        assertTrue(list.getChildAt(0).performLongClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.runUntil(() -> list.getAdapter().getItemCount() == 0, 5000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
    }

    private static void tapFavourite(DetailActivity detail, int toast, int icon) {
        Menu menu = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.action_fav, 0);
        // The wait's result is not checked, so the assert on the next line reports a wrong or
        // missing toast.
        AppRun.runUntil(() -> detail.getString(toast).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(detail.getString(toast), ShadowToast.getTextOfLatestToast());
        // Another 100 ms idle lets the menu icon update before it is read.
        AppRun.runUntil(() -> false, 100);
        // Drawables do not compare by value, so the shadow's source resource id is compared with
        // the expected icon.
        assertEquals(icon, shadowOf(menu.findItem(R.id.action_fav).getIcon()).getCreatedFromResId());
    }
}
