/*
 * Helpers the list tests use to act on the list screens: give the device a location, read the
 * titles a list shows, wait for a dialog and reach into its views, find and tap a view by its
 * text, and click a view by id. Each action ends by running the app through AppRun.runUntil, so
 * the UI has settled before the test checks it.
 */
package at.innsbruck.tourism.lists;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.AppRun;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.adapters.ItemRecyclerViewAdapter;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the list tests do on the list screens as a user does it. */
final class ListScreens {

    /** The device's position: at the Goldenes Dachl in Innsbruck's old town. */
    static final double LAT = 47.26858, LNG = 11.39327;

    private ListScreens() {
    }

    /** Gives the device a location fix before the app starts, as a device in Innsbruck has. */
    static void locateDeviceInInnsbruck() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The shadow hands this fix to later getLastKnownLocation calls for the GPS provider.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The titles the list shows, row by row (the video header left out). */
    static List<String> titles(RecyclerView list) {
        // The condition is never true, so this just runs the app for the full 300 so the adapter
        // has its data.
        AppRun.runUntil(() -> false, 300);
        ItemRecyclerViewAdapter adapter = (ItemRecyclerViewAdapter) list.getAdapter();
        List<String> titles = new ArrayList<>();
        // View type 0 at position 0 is the video header, so counting starts at 1 when it is there.
        for (int i = adapter.getItemViewType(0) == 0 ? 1 : 0; i < adapter.getItemCount(); i++) {
            titles.add(adapter.getItem(i).title);
        }
        return titles;
    }

    /** Waits for the dialog with the tag to show and returns its window's root view. */
    static View dialog(FragmentManager fragments, String tag) {
        AppRun.runUntil(() -> {
            DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag(tag);
            return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
        }, 5000);
        // The decor view holds the whole dialog window, so find and tapText can search every row
        // in it.
        return ((DialogFragment) fragments.findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** Taps the view in the tree that shows the text (the topics dialog's masks and filters). */
    static void tapText(View root, String text) {
        // Waits up to 5000 for the text, since the dialog may still be filling.
        AppRun.runUntil(() -> find(root, text) != null, 5000);
        View view = find(root, text);
        // A mask row is tapped on its row, a filter on its check box.
        (view.getId() == R.id.mask ? (View) view.getParent() : view).performClick();
        AppRun.runUntil(() -> false, 100);
    }

    static View find(View view, String text) {
        // Depth first: returns the first TextView whose text equals the string, or null when none
        // matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        AppRun.runUntil(() -> false, 300);
    }
}
