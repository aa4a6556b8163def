/*
 * Robolectric tests that reach DetailActivity from home teasers, list rows, search results and
 * direct intents, then check which fragment it shows and which intents its buttons start. Each
 * test loads the content data with AppRun.prepare and starts MainActivity through
 * AppRun.startToMain. Intents the app starts are taken with AppRun.nextStartedActivity and rebuilt
 * by open, which waits until the fragment in R.id.container has a view. shown and text read that
 * fragment and its TextViews back, and setOnline switches the network the app sees. The static
 * helpers are package-visible because FavoritesTest reuses detailIntent, open, shown and text.
 */
package at.innsbruck.tourism;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import at.innsbruck.tourism.activities.MainActivity;
import at.innsbruck.tourism.activities.SearchActivity;
import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.fragments.ItemListFragment;
import at.innsbruck.tourism.fragments.detail.CardDetailFragment;
import at.innsbruck.tourism.fragments.detail.EventDetailFragment;
import at.innsbruck.tourism.fragments.detail.HotelDetailFragment;
import at.innsbruck.tourism.fragments.detail.POITourDetailFragment;
import at.innsbruck.tourism.fragments.detail.PoiDetailFragment;
import at.innsbruck.tourism.fragments.detail.RestaurantDetailFragment;
import at.innsbruck.tourism.fragments.detail.ShopDetailFragment;
import at.innsbruck.tourism.fragments.detail.SightDetailFragment;
import at.innsbruck.tourism.fragments.detail.TourDetailFragment;
import at.innsbruck.tourism.fragments.detail.TransportDetailFragment;
import at.innsbruck.tourism.helper.ConnectivityManagerUtil;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Teasers, a detail of each type, the surroundings and the web buttons (the local guide: NavigationTest). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DetailTest {

    @Test
    public void teasersOpenTheirDetailListOrWebPage() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        MainActivity main = AppRun.startToMain().get();
        ViewPager slider = main.findViewById(R.id.viewPager);
        // tapTeaser looks teaser pages up by fragment tag, so all four pages must be in the
        // adapter first; the wait allows up to 10 s for the content to load.
        AppRun.runUntil(() -> slider.getAdapter().getCount() == 4, 10000);

        // Page 0 is expected to start a single sight detail, which open rebuilds from the captured
        // intent.
        tapTeaser(main, slider, 0);
        DetailActivity detail = open(AppRun.nextStartedActivity(main));
        assertTrue(shown(detail) instanceof SightDetailFragment);
        assertEquals("Goldenes Dachl", text(detail, R.id.title));

        tapTeaser(main, slider, 1);
        DetailActivity list = open(AppRun.nextStartedActivity(main));
        // Page 1 opens DetailActivity in list form: the fragment's "mask ids" argument must equal
        // ApiConfiguration.Ids.TOP10, and its RecyclerView must then fill within 10 s.
        assertEquals(ApiConfiguration.Ids.TOP10, shown(list).getArguments().getString("mask ids"));
        RecyclerView rows = list.findViewById(R.id.list);
        assertTrue(AppRun.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0, 10000));

        tapTeaser(main, slider, 2);
        // Page 2 is a web teaser: while online its tap starts an intent whose data string is the
        // teaser's link.
        assertEquals("https://www.example.org/advent", shadowOf(main).getNextStartedActivity().getDataString());
        // With no active network the same tap must only raise the offline toast for web items.
        setOnline(false);
        tapTeaser(main, slider, 2);
        assertEquals(main.getString(R.string.offline_info_item_type_web), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes each intent it returns, so this loop drains every intent
        // queued since the offline tap and fails if any of them is a browser ACTION_VIEW.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, next.getAction());
        }
        setOnline(true);
    }

    @Test
    public void everyTypeOpensItsDetailAndAFailedLoadCloses() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        MainActivity main = AppRun.startToMain().get();

        // From a list row, as the user taps it.
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_sights, 0);
        // The menu action swaps the main content without blocking, so R.id.list is fetched only
        // after it exists; fetched earlier, rows would be null.
        AppRun.runUntil(() -> main.findViewById(R.id.list) != null, 5000);
        RecyclerView rows = main.findViewById(R.id.list);
        AppRun.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0, 10000);
        // Robolectric lays out no views by itself; measuring and laying the list out at 1080×1920
        // makes it bind rows, so getChildAt(0) returns a view to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).performClick();
        DetailActivity sight = open(AppRun.nextStartedActivity(main));
        assertTrue(shown(sight) instanceof SightDetailFragment);

        // From a search result.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((TextView) search.findViewById(R.id.searchInput)).setText("Volkskunstmuseum");
        RecyclerView results = search.findViewById(R.id.recyclerView);
        // Typing the query starts the search; up to 10 s is allowed for at least one result before
        // the first row is laid out and clicked.
        assertTrue(AppRun.runUntil(() -> results.getAdapter().getItemCount() > 0, 10000));
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        results.getChildAt(0).performClick();
        assertEquals("Tiroler Volkskunstmuseum", text(open(AppRun.nextStartedActivity(search)), R.id.title));

        // detailIntent skips navigation; each type and id pair from the content data must select
        // one detail fragment class.
        DetailActivity hotel = open(detailIntent(main, 7641, "41001"));
        assertTrue(shown(hotel) instanceof HotelDetailFragment);
        assertEquals("Hotel Goldener Adler", text(hotel, R.id.title));
        assertEquals("Herzog-Friedrich-Straße 6, 6020 Innsbruck", text(hotel, R.id.address));
        assertEquals(4, ((android.widget.RatingBar) hotel.findViewById(R.id.hotelRating)).getProgress());
        assertEquals("4.5", text(hotel, R.id.ratingValue));
        // For a hotel the web button carries the booking label, and its click must start an intent
        // whose link ends with the item id 41001.
        assertEquals("Buchen", text(hotel, R.id.btn_web));
        hotel.findViewById(R.id.btn_web).performClick();
        assertEquals("https://www.example.org/buchen/41001", shadowOf(hotel).getNextStartedActivity().getDataString());

        DetailActivity event = open(detailIntent(main, 7633, "33001"));
        assertTrue(shown(event) instanceof EventDetailFragment);
        assertEquals("1. Jänner 2027, 17:00 Uhr", text(event, R.id.date));

        DetailActivity transport = open(detailIntent(main, 7634, "34001"));
        assertTrue(shown(transport) instanceof TransportDetailFragment);
        // A transport item's web button takes its label from transport_button_web and opens the
        // line's timetable link.
        assertEquals(main.getString(R.string.transport_button_web), text(transport, R.id.btn_web));
        transport.findViewById(R.id.btn_web).performClick();
        assertEquals("https://www.example.org/fahrplan/linie-1", shadowOf(transport).getNextStartedActivity().getDataString());

        DetailActivity shop = open(detailIntent(main, 7644, "44001"));
        assertTrue(shown(shop) instanceof ShopDetailFragment);
        shop.findViewById(R.id.btn_web).performClick();
        // A shop's web button opens the fixed url_shop string rather than a link taken from the
        // item.
        assertEquals(main.getString(R.string.url_shop), shadowOf(shop).getNextStartedActivity().getDataString());

        assertTrue(shown(open(detailIntent(main, 7642, "42001"))) instanceof RestaurantDetailFragment);
        assertTrue(shown(open(detailIntent(main, 7635, "35001"))) instanceof CardDetailFragment);
        assertTrue(shown(open(detailIntent(main, 7645, "45001"))) instanceof PoiDetailFragment);
        assertTrue(shown(open(detailIntent(main, 7636, "36001"))) instanceof TourDetailFragment);
        assertTrue(shown(open(detailIntent(main, 7637, "37001"))) instanceof POITourDetailFragment);

        // A video is a web item: it opens its link and the detail closes.
        ActivityController<DetailActivity> video = Robolectric.buildActivity(DetailActivity.class, detailIntent(main, 12, "12001")).setup();
        AppRun.runUntil(() -> video.get().isFinishing(), 5000);
        assertEquals("https://video.example.org/innsbruck-von-oben", shadowOf(video.get()).getNextStartedActivity().getDataString());

        // A type the loader does not know loads nothing.
        ActivityController<DetailActivity> missing = Robolectric.buildActivity(DetailActivity.class, detailIntent(main, -1, "43001")).setup();
        AppRun.runUntil(() -> missing.get().isFinishing(), 5000);
        // runUntil's result is not checked above, so this assert is what fails if the activity has
        // not begun finishing within 5 s.
        assertTrue(missing.get().isFinishing());
        assertEquals(main.getString(R.string.error_loading_detail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void surroundingsButtonsOpenSightsAndRestaurants() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        MainActivity main = AppRun.startToMain().get();
        // A sight detail (type 7643) shows the container_btn row with the surroundings buttons.
        DetailActivity detail = open(detailIntent(main, 7643, "43001"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.container_btn).getVisibility());

        detail.findViewById(R.id.btn_sightseeing).performClick();
        // The button replaces the detail fragment in the same container with an ItemListFragment,
        // whose "mask ids" argument names the list it shows.
        AppRun.runUntil(() -> shown(detail) instanceof ItemListFragment, 5000);
        assertEquals(ApiConfiguration.Ids.SIGHTSEEING, shown(detail).getArguments().getString("mask ids"));
        // Back must bring the sight detail back into R.id.container, so that the second button is
        // tapped on the restored detail.
        detail.onBackPressed();
        AppRun.runUntil(() -> shown(detail) instanceof SightDetailFragment, 5000);

        detail.findViewById(R.id.btn_food_and_drinks).performClick();
        AppRun.runUntil(() -> shown(detail) instanceof ItemListFragment, 5000);
        assertEquals(ApiConfiguration.Ids.RESTAURANTS, shown(detail).getArguments().getString("mask ids"));
    }

    /**
     * Builds the extras DetailActivity reads for one item, always with "is list" false;
     * MapTest.detail builds the same intent.
     */
    static Intent detailIntent(Context context, int type, String id) {
        return new Intent(context, DetailActivity.class).putExtra("is list", false).putExtra("type", type).putExtra("id", id);
    }

    /** Starts the detail screen the app asked for and waits until its content is shown. */
    static DetailActivity open(Intent intent) {
        // nextStartedActivity yields null when the app started nothing, and asserting first makes
        // that a plain failure here.
        assertNotNull(intent);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // setup() runs the activity up to resumed, but the fragment arrives only after its data
        // loads; up to 10 s is allowed for a fragment with a view, and the test fails otherwise.
        assertTrue(AppRun.runUntil(() -> shown(detail) != null && shown(detail).getView() != null, 10000));
        return detail;
    }

    static Fragment shown(DetailActivity detail) {
        // Both detail fragments and the lists opened by the surroundings buttons sit in
        // R.id.container, so this one lookup serves every test.
        return detail.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String text(android.app.Activity activity, int id) {
        // The id must name a TextView in the activity's current layout; otherwise the cast or the
        // getText call throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tapTeaser(MainActivity main, ViewPager slider, int page) {
        // Passing false switches pages without scrolling, and the 100 ms idle lets the pager
        // create that page's fragment before it is looked up.
        slider.setCurrentItem(page, false);
        AppRun.runUntil(() -> false, 100);
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
        // teaser fragment is found without reaching into the adapter.
        Fragment teaser = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
        teaser.getView().findViewById(R.id.root).performClick();
    }

    /** Makes the device's network, as the app sees it, go off or on. */
    static void setOnline(boolean online) throws Exception {
        // The field is private, so reflection fetches the very ConnectivityManager the app's
        // ConnectivityManagerUtil consults; changing its shadow changes what the app's own network
        // checks see.
        Field field = ConnectivityManagerUtil.class.getDeclaredField("connectivityManager");
        field.setAccessible(true);
        ConnectivityManager manager = (ConnectivityManager) field.get(ConnectivityManagerUtil.get(RuntimeEnvironment.getApplication()));
        // Online installs a connected Wi-Fi network; offline clears the active network to null,
        // which the first test expects to trigger the offline toast.
        shadowOf(manager).setActiveNetworkInfo(online
                ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED)
                : null);
    }
}
