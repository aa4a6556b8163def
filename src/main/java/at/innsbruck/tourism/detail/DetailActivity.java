/*
 * Shows one tourism item, a list of items or a map for items, inside a single container view,
 * depending on the launch intent. In list mode it adds an item list straight away. Otherwise it
 * shows a progress view and asks the presenter to load the item by type and id. The result comes
 * back through onDetailLoaded or onLoadDetailFailed. navigateToDetail either opens the item's web
 * link in a custom tab or picks a detail fragment by the item's class. The map and list methods
 * replace the container and push a named back-stack entry, so back returns to the previous
 * fragment.
 */
package at.innsbruck.tourism.detail;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentTransaction;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.fragments.ItemListFragment;
import at.innsbruck.tourism.fragments.MapboxFragment;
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
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.ApiModel;
import at.innsbruck.tourism.network.models.Card;
import at.innsbruck.tourism.network.models.Event;
import at.innsbruck.tourism.network.models.Hotel;
import at.innsbruck.tourism.network.models.POITour;
import at.innsbruck.tourism.network.models.Poi;
import at.innsbruck.tourism.network.models.Restaurant;
import at.innsbruck.tourism.network.models.Shop;
import at.innsbruck.tourism.network.models.Sight;
import at.innsbruck.tourism.network.models.Tour;
import at.innsbruck.tourism.network.models.Transport;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public final class DetailActivity extends AppCompatActivity implements DetailContract.View {

    private static final String TAG = DetailActivity.class.getSimpleName();

    /**
     * Intent extra keys read in onCreate and setupToolbar; KEY_IS_LIST chooses between list mode,
     * which needs KEY_MASK_ID, and detail mode, which needs KEY_TYPE and KEY_ID.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_ID = "id";
    public static final String KEY_IS_LIST = "is list";
    public static final String KEY_MASK_ID = "mask id";
    public static final String KEY_TITLE = "title";

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.progress)
    protected View progress;

    /**
     * Created along with each activity instance, so every activity instance talks to its own
     * presenter.
     */
    private final DetailContract.Presenter presenter = DetailPresenter.newInstance();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);

        setupToolbar();

        // A missing KEY_IS_LIST extra counts as false, so the activity falls through to detail
        // mode.
        if (getIntent().getBooleanExtra(KEY_IS_LIST, false)) {
            final String maskId = getIntent().getStringExtra(KEY_MASK_ID);
            // Without a mask id there is nothing to list, so the activity leaves at once as if
            // back were pressed.
            if (TextUtils.isEmpty(maskId)) {
                onBackPressed();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, ItemListFragment.newInstance(getIntent().getStringExtra(KEY_TITLE), maskId, false))
                        .commit();
            }
        } else {
            // A missing type becomes -1.
            final int type = getIntent().getIntExtra(KEY_TYPE, -1);
            final String id = getIntent().getStringExtra(KEY_ID);

            Log.i(TAG, "[onCreate] type = " + type + " - id = " + id);
            progress.setVisibility(View.VISIBLE);

            // The view is attached before the load starts, so a result that arrives while the view
            // is attached goes straight to this activity and is not held back.
            presenter.takeView(this);
            presenter.loadDetail(type, id);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reattaches after onPause; if a result or failure arrived while detached, the presenter
        // delivers it now. In list mode nothing was loaded, so this does nothing.
        presenter.takeView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // While paused, presenter results are buffered and are not applied to the activity's views
        // or fragments.
        presenter.dropView();
    }

    /**
     * Swaps the container for an item list and hides the progress view; with addToBackStack true,
     * back returns to the fragment that was shown before.
     */
    public void openList(final String title, final String maskId, final boolean addToBackStack) {
        progress.setVisibility(View.GONE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ItemListFragment.newInstance(title, maskId, false));

        if (addToBackStack) {
            transaction.addToBackStack("list");
        }

        transaction.commit();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null, so the up arrow and title flags are set only when
        // an action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // An empty or missing title leaves the activity's default title in place.
        String title = getIntent().getStringExtra(KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like back, so it pops list, map or detail back-stack entries
        // before leaving the activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Ends the activity after a short toast, since there is no detail to show.
     */
    @Override
    public void onLoadDetailFailed() {
        Log.i(TAG, "[onLoadDetailFailed]");

        progress.setVisibility(View.GONE);

        Toast.makeText(this, getString(R.string.error_loading_detail), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onDetailLoaded(ApiModel detailItem, int type) {
        Log.i(TAG, "[onDetailLoaded] " + detailItem);

        progress.setVisibility(View.GONE);

        // The first detail fragment is not put on the back stack, so back from it closes the
        // activity.
        navigateToDetail(detailItem, false);
    }

    /**
     * Shows the given item. Web-type detail items open in a browser tab and end the activity. All
     * others replace the container with a fragment for their class. The item must not be null,
     * since its title is read at the end.
     */
    public void navigateToDetail(final ApiModel item, final boolean addToStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (item instanceof ApiDetailModel) {
            ApiDetailModel detailItem = (ApiDetailModel) item;

            // detailtype is compared after a null check, so a missing detailtype never triggers
            // the web path; only type 2 with a non-empty link takes it.
            if (detailItem.detailtype != null && detailItem.detailtype == 2 && !TextUtils.isEmpty(detailItem.detaillink)) {

                // Offline, the link can't load, so the user gets a toast and the activity closes
                // without opening anything.
                if (ConnectivityManagerUtil.get(this).isNotConnectedOrConnecting()) {
                    Toast.makeText(this, R.string.offline_info_item_type_web, Toast.LENGTH_SHORT).show();

                    finish();
                } else {
                    Innsbruck.getInstance().analytics().event("Sujet", "open_website", detailItem.detaillink);

                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(this, Uri.parse(detailItem.detaillink));

                    finish();
                }

                // The web path returns before the transaction is committed, so no fragment is
                // added and the title is not changed.
                return;
            }
        }

        // The checks run in this order and the first matching class wins; an item matching none of
        // them commits an empty transaction but still updates the title.
        if (item instanceof Card) {
            Card card = (Card) item;
            transaction = transaction.replace(R.id.container, CardDetailFragment.newInstance(card.title, card));
        } else if (item instanceof Event) {
            // Each branch after Card begins a new transaction rather than using the one created at
            // the top of the method.
            transaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, EventDetailFragment.newInstance(item.title, (Event) item));
        } else if (item instanceof Sight) {
            transaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, SightDetailFragment.newInstance(item.title, (Sight) item));
        } else if (item instanceof Transport) {
            transaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, TransportDetailFragment.newInstance(item.title, (Transport) item));
        } else if (item instanceof Hotel) {
            transaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, HotelDetailFragment.newInstance(item.title, (Hotel) item));
        } else if (item instanceof Restaurant) {
            transaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, RestaurantDetailFragment.newInstance(item.title, (Restaurant) item));
        } else if (item instanceof Shop) {
            transaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ShopDetailFragment.newInstance(item.title, (Shop) item));
        } else if (item instanceof Tour) {
            transaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, TourDetailFragment.newInstance(item.title, (Tour) item));
        } else if (item instanceof POITour) {
            transaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, POITourDetailFragment.newInstance(item.title, (POITour) item));
        } else if (item instanceof Poi) {
            transaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, PoiDetailFragment.newInstance(item.title, (Poi) item));
        }

        // Only set when the caller asks, so that back from this detail returns to the previous
        // fragment.
        if (addToStack) {
            transaction.addToBackStack("detail");
        }

        transaction.commit();

        updateTitle(item.title);
    }

    /**
     * Shows one item as a single point on a fullscreen map; a null item does nothing.
     */
    public void openMap(final ApiDetailModel item) {
        Log.v(TAG, "[openMap] model " + item);

        if (item == null) {
            return;
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, MapboxFragment.newInstanceSinglePOI(item, MapboxFragment.UiSize.FULLSCREEN))
                .addToBackStack("map")
                .commit();

        Innsbruck.getInstance().analytics().screen(this, "DetailMap");
    }

    /**
     * Shows several items on a fullscreen map; a null or empty list does nothing, so no empty map
     * is pushed.
     */
    public void openMap(final List<ApiDetailModel> list) {
        Log.v(TAG, "[openMap] models " + list);

        if (list == null || list.isEmpty()) {
            return;
        }

        MapboxFragment map = MapboxFragment.newInstanceMultiplePOIs(MapboxFragment.UiSize.FULLSCREEN, list);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, map)
                .addToBackStack("map")
                .commit();

        Innsbruck.getInstance().analytics().screen(this, "DetailMap");
    }

    /**
     * Shows a tour's route on a fullscreen map with no extra points, since the point list passed
     * is null.
     */
    public void showTour(final Tour tour) {
        Log.v(TAG, "[showTour] tour " + tour);

        if (tour == null) {
            return;
        }

        MapboxFragment map = MapboxFragment.newInstanceTour(tour, null, MapboxFragment.UiSize.FULLSCREEN);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, map)
                .addToBackStack("map")
                .commit();

        Innsbruck.getInstance().analytics().screen(this, "DetailMap");
    }

    /**
     * Like showTour, but also passes the given points to the map; only a null tour is rejected, so
     * the list may be null or empty.
     */
    public void showTourWithPois(final Tour item, final List<ApiDetailModel> list) {
        Log.v(TAG, "[showTour] tour " + item);

        if (item == null) {
            return;
        }

        MapboxFragment map = MapboxFragment.newInstanceTour(item, list, MapboxFragment.UiSize.FULLSCREEN);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, map)
                .addToBackStack("map")
                .commit();

        Innsbruck.getInstance().analytics().screen(this, "DetailMap");
    }

    /**
     * Public so that fragments shown in the container can change the toolbar title.
     */
    public void updateTitle(final String title) {
        setTitle(title);
    }

}
