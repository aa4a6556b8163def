/*
 * Abstract detail screen that inflates fragment_detail, binds its views with ButterKnife and then
 * calls the subclass's setData, which fills the page through the protected setters below.
 * Subclasses supply the item through getItem, its favourite state through isFavorite and the text
 * to speak through getTTS. The favourite menu entry exists only when getItem is non-null; toggling
 * it runs a background task that writes to Innsbruck.data() and then invalidates the menu so
 * onPrepareOptionsMenu redraws the icon. The map child fragment is removed in onPause and rebuilt
 * 200 ms after onResume from the remembered poi or tour, so a map comes back only if
 * initMapFragment or initMapFragmentWithRoute ran before.
 */
package at.innsbruck.tourism.fragments.detail;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import at.innsbruck.tourism.ApiConfiguration;
import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.fragments.MapboxFragment;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.Tour;
import at.innsbruck.tourism.utils.Settings;
import at.innsbruck.tourism.widget.BoldTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

public abstract class BaseDetailFragment extends Fragment {

    private static final String TAG = BaseDetailFragment.class.getSimpleName();

    @BindView(R.id.image)
    protected ImageView image;
    @BindView(R.id.title)
    protected TextView title;
    @BindView(R.id.container_location_data)
    protected View locationDataContainer;
    @BindView(R.id.address)
    protected TextView address;
    @BindView(R.id.distance)
    protected TextView distance;
    @BindView(R.id.description)
    protected TextView description;
    @BindView(R.id.map_container)
    protected View mapContainer;
    @BindView(R.id.progressBarMap)
    protected View progressBarMap;
    @BindView(R.id.hotelRating)
    protected AppCompatRatingBar stars;
    @BindView(R.id.container_innsbruck_card)
    protected View card;
    @BindView(R.id.rating)
    protected View rating;
    @BindView(R.id.ratingValue)
    protected TextView ratingValue;
    @BindView(R.id.container_btn)
    protected View btnContainer;
    @BindView(R.id.btn_web)
    protected View webBtn;

    /**
     * Argument keys shared by the subclasses' newInstance and onCreate; itemTitle is read from
     * KEY_TITLE and is used as the label of the analytics events.
     */
    protected final static String KEY_ITEM = "item";
    protected final static String KEY_TITLE = "title";
    protected String itemTitle = "";

    /**
     * Null while the fragment is paused. poi and tour never both hold a value after an init call,
     * because each init method clears the other, so onResume rebuilds at most one kind of map.
     */
    private MapboxFragment mapboxFragment = null;
    private ApiDetailModel poi;
    private Tour tour;
    private List<ApiDetailModel> viaPlaces;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
        // fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        // Binding must come before setData, because every setter writes to these bound views.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mapboxFragment != null){
            // Removing the child and nulling the field lets the delayed task in onResume create
            // the map again; commitAllowingStateLoss does not throw when the host state is already
            // saved.
            getChildFragmentManager().beginTransaction().remove(mapboxFragment).commitAllowingStateLoss();
            mapboxFragment = null;
        }
    }


    protected abstract void setData();

    @Override
    public void onResume() {
        super.onResume();
        Innsbruck.getInstance().analytics().screen(getActivity(), "Detail");

        // The Handler posts to the thread that runs onResume. Any exception while rebuilding the
        // map is caught and printed, so a failed map does not crash the screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // re-create the map that was removed in onPause
                    if (mapboxFragment == null) {
                        // Only one of poi and tour can be non-null here, so the order of these
                        // checks does not change the result.
                        if (poi != null) {
                            initMapFragment(poi);
                        } else if (tour != null) {
                            initMapFragmentWithRoute(tour, viaPlaces);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);

        // Runs off the main thread. getTTSFromHtml calls the subclass's getTTS there.
        new Thread() {
            @Override
            public void run() {
                // Auto audio in the settings: the page starts reading its description.
                if (Settings.getAudioSetting(Innsbruck.getInstance()))
                    Innsbruck.tts().speak(true, getTTSFromHtml());
            }
        }.start();
    }

    protected abstract ApiDetailModel getItem();

    public abstract boolean isFavorite();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A subclass whose getItem returns null, such as CardDetailFragment, gets no favourite
        // action.
        if(getItem() != null) {
            inflater.inflate(R.menu.detail, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The same guard as in onCreateOptionsMenu: without it, findItem would return null because
        // the menu was never inflated.
        if(getItem() != null) {
            if (isFavorite()) {
                menu.findItem(R.id.action_fav).setIcon(
                        ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_favorite_selected));
            } else {
                menu.findItem(R.id.action_fav).setIcon(
                        ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_favorite));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The branch depends on the current isFavorite value, so the tap adds when the item is not
        // a favourite and removes when it is. The task then refreshes the menu icon.
        if(item.getItemId() == R.id.action_fav) {
            if(isFavorite()) {
                Innsbruck.getInstance().analytics().event("Detail", "remove_favourite", itemTitle);
                new RemoveFromFavoritesTask().execute();
            } else {
                Innsbruck.getInstance().analytics().event("Detail", "add_favourite", itemTitle);
                new AddToFavoritesTask().execute();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Records the POI and clears the tour so a later onResume rebuilds a single-POI map. An
     * existing child is reused only if it is already in SINGLE_POI mode. When the activity is null
     * or finishing, nothing is shown, but poi stays recorded for the next resume.
     */
    protected void initMapFragment(ApiDetailModel poi) {
        this.poi = poi;
        tour = null;
        if (getActivity() != null && !getActivity().isFinishing()) {
            if(mapboxFragment == null || mapboxFragment.getMapMode() != MapboxFragment.MapMode.SINGLE_POI) {
                mapboxFragment = MapboxFragment.newInstanceSinglePOI(poi, MapboxFragment.UiSize.WINDOW);
            }
            getChildFragmentManager().beginTransaction().replace(R.id.map, mapboxFragment).commitAllowingStateLoss();
        }
    }

    /**
     * The route counterpart of initMapFragment. It keeps tour and viaPlaces for onResume and
     * reuses the child only in TOUR mode. Only this path hides progressBarMap after the replace.
     */
    protected void initMapFragmentWithRoute(Tour tour, List<ApiDetailModel> viaPlaces) {
        this.tour = tour;
        this.viaPlaces = viaPlaces;
        poi = null;
        if (getActivity() != null && !getActivity().isFinishing()) {
            if(mapboxFragment == null || mapboxFragment.getMapMode() != MapboxFragment.MapMode.TOUR) {
                mapboxFragment = MapboxFragment.newInstanceTour(tour, viaPlaces, MapboxFragment.UiSize.WINDOW);
            }
            getChildFragmentManager().beginTransaction().replace(R.id.map, mapboxFragment).commitAllowingStateLoss();
            progressBarMap.setVisibility(View.GONE);
        }
    }

    protected void hideMapFragment() {
        mapContainer.setVisibility(View.GONE);
    }

    protected void hideLocationDataContainer() {
        locationDataContainer.setVisibility(View.GONE);
    }

    /**
     * A null or empty desc hides the view. Otherwise the text is rendered as HTML, using the
     * flagged overload on API 24 and later, and links in it become tappable through
     * LinkMovementMethod.
     */
    protected void setDescription(final String desc) {
        if (!TextUtils.isEmpty(desc)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                description.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY));
            } else {
                //noinspection deprecation
                description.setText(Html.fromHtml(desc));
            }
            description.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            description.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.sound_icon)
    void onClickedPlaySound() {

        // A tap starts speech when nothing is speaking and stops it otherwise, so the same icon
        // works as play and stop.
        if (!Innsbruck.tts().isSpeaking()) {
            Innsbruck.getInstance().analytics().event("Detail", "start_audio_description", itemTitle);
            Innsbruck.tts().speak(true, getTTSFromHtml());
        } else {
            Innsbruck.tts().stop();
        }
    }

    /**
     * Html.fromHtml(...).toString() drops the markup, so the speech engine gets plain text instead
     * of tags.
     */
    private String getTTSFromHtml() {
        String htmltext;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmltext = Html.fromHtml(getTTS(), Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            //noinspection deprecation
            htmltext = Html.fromHtml(getTTS()).toString();
        }
        return htmltext;
    }

    public abstract String getTTS();

    /**
     * Only the presence of both coordinates matters; their values are not used here.
     */
    protected final void enableSurroundingsSearchButtonContainer(final Double lat, final Double lng) {
        if (lat != null && lng != null) {
            btnContainer.setVisibility(View.VISIBLE);
        } else {
            btnContainer.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_sightseeing)
    public void onClickedSightseeing() {
        // The nearby list opens only when the host is a DetailActivity; with any other host the
        // tap does nothing.
        if (getActivity() instanceof DetailActivity) {
            ((DetailActivity) getActivity()).openList(getString(R.string.title_sightseeing), ApiConfiguration.Ids.SIGHTSEEING, true);
            Innsbruck.getInstance().analytics().screen(getActivity(), "Nearby_Sightseeing");
        }

    }

    @OnClick(R.id.btn_food_and_drinks)
    public void onClickedFoodAndDrinks() {
        if (getActivity() instanceof DetailActivity) {
            ((DetailActivity) getActivity()).openList(getString(R.string.title_gastro), ApiConfiguration.Ids.RESTAURANTS, true);
            Innsbruck.getInstance().analytics().screen(getActivity(), "Nearby_Restaurants");
        }
    }

    @OnClick(R.id.btn_web)
    public void onClickedWebBtn(View view) {
        // Always opens the shop URL from resources, whatever item is shown. The analytics event is
        // sent before a Custom Tab is launched with the red toolbar, URL-bar hiding and a share
        // entry.
        final String url = getString(R.string.url_shop);
        Innsbruck.getInstance().analytics().event("Sujet", "open_website", url);

        final CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        intentBuilder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.innsbruck_ci_red, getActivity().getTheme()));
        intentBuilder.enableUrlBarHiding();
        intentBuilder.addDefaultShareMenuItem();
        final CustomTabsIntent customTabsIntent = intentBuilder.build();
        customTabsIntent.launchUrl(getActivity(), Uri.parse(url));
    }

    /**
     * Hides the whole location block when street, zip and city are all null or empty. The ", "
     * separator is added only when a street and a zip or city are present.
     */
    public void setAddress(final String street, final String zip, final String city) {
        // Example: street "S", zip "Z", city "C" gives "S, Z C". With only city "C" there is no
        // separator and the result is "C".
        final StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(street)) {
            sb.append(street);
        }
        if (!sb.toString().isEmpty() && (!TextUtils.isEmpty(zip) || !TextUtils.isEmpty(city))) {
            sb.append(", ");
        }
        if (!TextUtils.isEmpty(zip)) {
            sb.append(zip);
            sb.append(" ");
        }
        if (!TextUtils.isEmpty(city)) {
            sb.append(city);
        }

        final String addr = sb.toString();
        if (!TextUtils.isEmpty(addr)) {
            address.setText(addr);
        } else {
            hideLocationDataContainer();
        }
    }

    protected void hideDistance() {
        distance.setVisibility(View.GONE);
    }

    /**
     * Single-string form with the same hiding rule; passing null hides the whole location block.
     */
    public void setAddress(final String addr) {

        if (!TextUtils.isEmpty(addr)) {
            address.setText(addr);
        } else {
            hideLocationDataContainer();
        }
    }

    /**
     * A null label keeps the text from the layout. The button is made visible in both cases, and
     * webBtn must be a BoldTextView for the cast to work.
     */
    protected void setWebBtn(final String label) {
        if (label != null) {
            ((BoldTextView) webBtn).setText(label);
        }
        webBtn.setVisibility(View.VISIBLE);
    }

    public void setDistance(final String dist) {

        // Both checks must pass; otherwise the distance is hidden whatever dist holds.
        boolean locationEnabled = Settings.isGPSEnabled(getContext()) && Settings.isLocationEnabled(getContext());

        if (locationEnabled) {
            distance.setText(dist);
            distance.setVisibility(View.VISIBLE);
        } else {
            distance.setVisibility(View.GONE);
        }
    }

    protected void setTitle(final String title) {
        // A null or empty title leaves the layout's existing text unchanged.
        if (!TextUtils.isEmpty(title)) {
            this.title.setText(title);
        }
    }

    protected void setImage(final String url) {

        // A missing URL shows the error drawable instead of leaving the image empty; both branches
        // scale the image with fit and centerCrop.
        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "[setImage] imageUrl empty!");
            Innsbruck.picasso()
                    .load(R.drawable.ic_image_load_error)
                    .fit()
                    .centerCrop()
                    .into(image);
        } else {
            Innsbruck.picasso()
                    .load(url)
                    .fit()
                    .centerCrop()
                    .into(image);
        }
    }

    protected void setStars(final int stars) {
        // Any negative value hides the bar; 0 shows it with no stars filled.
        if (stars >= 0) {
            this.stars.setProgress(stars);
            this.stars.setVisibility(View.VISIBLE);
        } else {
            this.stars.setVisibility(View.GONE);
        }
    }

    protected void setTrustYou(final double rate) {
        // A negative rate hides the rating block; 4.5, for example, is shown as "4.5".
        if (rate >= 0) {
            ratingValue.setText(String.valueOf(rate));
            rating.setVisibility(View.VISIBLE);
        } else {
            rating.setVisibility(View.GONE);
        }
    }

    protected void setCard(final boolean isInnsbruckCard) {
        card.setVisibility(isInnsbruckCard ? View.VISIBLE : View.GONE);
    }

    /**
     * doInBackground deletes getItem() from the data store and always returns true. onPostExecute
     * returns early if the fragment has lost its activity; otherwise it shows a toast and
     * invalidates the menu so onPrepareOptionsMenu re-reads isFavorite.
     */
    class RemoveFromFavoritesTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(final Void... params) {
            Innsbruck.data().deleteFavorite(getItem());
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (getActivity() == null) {
                return;
            }

            Toast.makeText(getActivity(), getString(R.string.detail_fav_removed), Toast.LENGTH_SHORT).show();
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * The mirror of RemoveFromFavoritesTask: it adds getItem() in the background, then toasts and
     * refreshes the menu only while an activity is attached.
     */
    class AddToFavoritesTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(final Void... params) {
            Innsbruck.data().addFavorite(getItem());
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (getActivity() == null) {
                return;
            }

            Toast.makeText(getActivity(), getString(R.string.detail_fav_added), Toast.LENGTH_SHORT).show();
            getActivity().invalidateOptionsMenu();
        }
    }

}
