/*
 * Shows a tour's detail screen. setData fills the image, title, address and description, then
 * loadRouteForTour reads the tour's route from an internal JSON file. When that file holds no
 * routes, the route is first downloaded and saved through the repository. A second background task
 * then loads the detail of each via place into viaPlaces, after which setTourContainer fills the
 * point list and facts block and the map is drawn with the route and via places. Both tasks check
 * the activity before touching views, because they can finish after the fragment has left. Point
 * clicks load their detail through LoadDetailTask and navigate in the hosting DetailActivity.
 */
package at.innsbruck.tourism.fragments.detail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.activities.HeightProfileActivity;
import at.innsbruck.tourism.adapters.TourAdapter;
import at.innsbruck.tourism.data.source.remote.RouteListEntity;
import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.domain.interfaces.RouteList;
import at.innsbruck.tourism.helper.ConnectivityManagerUtil;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.ApiModel;
import at.innsbruck.tourism.network.models.BaseJsonItem;
import at.innsbruck.tourism.network.models.Card;
import at.innsbruck.tourism.network.models.Event;
import at.innsbruck.tourism.network.models.Hotel;
import at.innsbruck.tourism.network.models.POITour;
import at.innsbruck.tourism.network.models.Poi;
import at.innsbruck.tourism.network.models.Restaurant;
import at.innsbruck.tourism.network.models.Route;
import at.innsbruck.tourism.network.models.Shop;
import at.innsbruck.tourism.network.models.Sight;
import at.innsbruck.tourism.network.models.TitleItem;
import at.innsbruck.tourism.network.models.Tour;
import at.innsbruck.tourism.network.models.Transport;
import at.innsbruck.tourism.tasks.LoadDetailTask;
import at.innsbruck.tourism.utils.InternalFilesUtil;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvitra.android.library.recyclerviewutils.decorators.DividerItemDecoration;
import com.melvitra.support.webservices.v2.DetailLoadedCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * Implements the point list's click listener and LoadDetailTask's callback, so both report back to
 * this fragment.
 */
public class TourDetailFragment extends BaseDetailFragment implements
        TourAdapter.OnPoiInteractionListener,
        LoadDetailTask.LoadDetailCallback {

    private static final String TAG = TourDetailFragment.class.getSimpleName();

    /**
     * Set from the "item" argument in onCreate; the route task replaces its routes list with the
     * loaded routes, and the rest of the fragment reads it without a null check.
     */
    protected Tour model;

    /**
     * Facts block, made visible by setTourContainer only when the tour has routes.
     */
    @BindView(R.id.tour_info)
    protected View tourInfo;

    /**
     * Each container_* view wraps one fact row and is hidden as a whole when its value is missing
     * or below the threshold.
     */
    @BindView(R.id.container_elevation)
    protected View containerElevation;
    @BindView(R.id.container_highest)
    protected View containerHighest;
    @BindView(R.id.container_distance)
    protected View containerDistance;
    @BindView(R.id.container_duration)
    protected View containerDuration;
    @BindView(R.id.container_duration_up)
    protected View containerDurationUp;
    @BindView(R.id.container_location)
    protected View containerLocation;
    @BindView(R.id.container_region)
    protected View containerRegion;

    @BindView(R.id.elevation)
    protected TextView textElevation;
    @BindView(R.id.highest)
    protected TextView textHighest;
    @BindView(R.id.track_distance)
    protected TextView textDistance;
    @BindView(R.id.duration)
    protected TextView textDuration;
    @BindView(R.id.duration_up)
    protected TextView textDurationUp;
    @BindView(R.id.location)
    protected TextView textLocation;
    @BindView(R.id.region)
    protected TextView region;

    /**
     * Shows the elevation chart image; a click opens HeightProfileActivity with its URL.
     */
    @BindView(R.id.height_profile)
    protected ImageView heightProfile;

    /**
     * Wraps the point list and is made visible only when there are points.
     */
    @BindView(R.id.container_pois)
    protected View tourContainer;

    @BindView(R.id.list_pois)
    protected RecyclerView tourList;

    /**
     * Details of the via places, appended by the via task on a background thread and handed to the
     * map in showMapFragmentWithRoute after that task's onPostExecute runs.
     */
    private final List<ApiDetailModel> viaPlaces = new ArrayList<>();

    /**
     * Stores the tour and title under "item" and "title", the same keys onCreate reads back.
     */
    public static TourDetailFragment newInstance(String title, Tour model) {
        Bundle args = new Bundle();
        args.putSerializable("item", model);
        args.putString("title", title);
        TourDetailFragment fragment = new TourDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores model and itemTitle from the arguments and passes the title to the hosting
     * DetailActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = (Tour) getArguments().getSerializable("item");
            itemTitle = getArguments().getString("title");
            ((DetailActivity) getActivity()).updateTitle(itemTitle);
        }

        if (model == null)
            return;
    }

    /**
     * Loads the route of the tour from the local file, fetching and saving it first if the file
     * holds no routes.
     */
    private void loadRouteForTour() {

        // Tours flagged without routes skip the file and network work: the spinner is hidden and
        // the list and facts are filled at once, with no via places loaded and no map drawn here.
        if (!model.hasRoutes) {
            progressBarMap.setVisibility(View.GONE);
            setTourContainer(model.pois, model.routes);
            return;
        }

        // The file name is built from the tour id, so id 42 gives "route_42.json".
        final InternalFilesUtil routeFile = new InternalFilesUtil<>(getContext(), "routes", "route_" + model.id() + ".json");

        final AsyncTask<Void, Void, RouteList> routeListLoadingTask = new AsyncTask<Void, Void, RouteList>() {
            @Override
            protected void onPreExecute() {
                // Runs on the main thread before doInBackground, so the spinner shows while the
                // route loads.
                progressBarMap.setVisibility(View.VISIBLE);
            }

            @Override
            protected RouteList doInBackground(Void... params) {
                // The fragment may be detached by the time this runs. onPostExecute then stops at
                // the same check.
                FragmentActivity activity = getActivity();
                if (activity == null || getActivity().isFinishing())
                    return null;

                // If the first read throws, item stays null, which onPostExecute treats as no
                // route.
                RouteList item = null;
                try {
                    item = (RouteList) routeFile.loadRoutes(RouteListEntity.class);
                    if (item == null || item.routes() == null || item.routes().size() <= 0) {
                        // Download and save file
                        final CountDownLatch dataLatch = new CountDownLatch(1);

                        // The geo call answers through a callback, so a latch with count 1 blocks
                        // this background thread until onItem has run.
                        Innsbruck.getInstance().repository().geo(model.id(), new DetailLoadedCallback<RouteList>() {
                            @Override
                            public void onItem(RouteList item, DetailLoadedCallback.DetailResponseInfo info) {
                                try {
                                    routeFile.save((RouteListEntity) item);
                                } finally {
                                    // Counting down only after the save means the reread below
                                    // sees the saved file; a failed save still lets it go on.
                                    dataLatch.countDown();
                                }
                            }
                        });
                        // If the wait is interrupted, the exception goes to the catch below and
                        // the first read's value, null or empty, is returned.
                        dataLatch.await();

                        // The route is read back from the file rather than taken from the
                        // callback, so downloaded and cached routes pass through the same load.
                        item = (RouteList) routeFile.loadRoutes(RouteListEntity.class);
                    }

                    // Only a non-empty result replaces model.routes, which setTourContainer and
                    // the map read later; an empty or failed load leaves the tour's own routes as
                    // they were.
                    if (item != null && item.routes() != null && item.routes().size() > 0) {
                        model.routes = new ArrayList<>();
                        model.routes.clear();
                        model.routes.addAll(item.routes());
                    }

                } catch (Exception e) {
                    // Any failure in reading, downloading or saving is only printed; the task
                    // still returns whatever item holds.
                    e.printStackTrace();
                }

                return item;
            }

            @Override
            protected void onPostExecute(RouteList routeList) {

                FragmentActivity activity = getActivity();
                if (activity == null || getActivity().isFinishing())
                    return;

                try {

                    Log.i(TAG, "[onPostExecute] " + routeList);
                    // A missing (null) or empty route list is only reported to the user when the
                    // device is offline; when online it is just logged. The via places load in
                    // both cases.
                    if (routeList == null || routeList.routes() == null || routeList.routes().size() <= 0) {
                        if (!ConnectivityManagerUtil.get(getContext()).isConnectedOrConnecting()) {
                            Toast.makeText(getContext(), R.string.detail_tour_no_route_and_offline_notice, Toast.LENGTH_SHORT).show();
                        } else {
                            Log.w(TAG, "No route?");
                        }

                    }
                    executeViaPlacesDetailQuery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        routeListLoadingTask.execute();
    }

    /**
     * Runs after the route task: it loads each via place's detail off the main thread, then fills
     * the list and draws the map on the main thread.
     */
    private void executeViaPlacesDetailQuery() {
        AsyncTask<Void, Void, List<ApiDetailModel>> viaTask = new AsyncTask<Void, Void, List<ApiDetailModel>>() {
            @Override
            protected List<ApiDetailModel> doInBackground(Void... params) {

                // Loads the detail for each via place by its item type id
                for (TitleItem item : model.viaPlaces) {
                    // A type with no case adds nothing for that item, so viaPlaces can hold fewer
                    // entries than model.viaPlaces.
                    switch (item.type()) {
                        case Event.TYPE:
                            viaPlaces.add(Innsbruck.data().event(item.id()));
                            break;
                        case Transport.TYPE:
                            viaPlaces.add(Innsbruck.data().transport(item.id()));
                            break;
                        case Card.TYPE:
                            viaPlaces.add(Innsbruck.data().card(item.id()));
                            break;
                        case Tour.TYPE:
                            viaPlaces.add(Innsbruck.data().tour(item.id()));
                            break;
                        case POITour.TYPE:
                            viaPlaces.add(Innsbruck.data().poiTour(item.id()));
                            break;
                        case Hotel.TYPE:
                            viaPlaces.add(Innsbruck.data().hotel(item.id()));
                            break;
                        case Restaurant.TYPE:
                            viaPlaces.add(Innsbruck.data().restaurant(item.id()));
                            break;
                        case Sight.TYPE:
                            viaPlaces.add(Innsbruck.data().sight(item.id()));
                            break;
                        case Shop.TYPE:
                            viaPlaces.add(Innsbruck.data().shop(item.id()));
                            break;
                        case Poi.TYPE:
                            viaPlaces.add(Innsbruck.data().pois(item.id()));
                            break;
                    }
                }

                // Returns the shared field itself; onPostExecute ignores its argument and reads
                // model and viaPlaces directly.
                return viaPlaces;
            }

            @Override
            protected void onPostExecute(List<ApiDetailModel> apiDetailModels) {
                // Stops when the fragment has no activity or the activity is finishing, so no
                // views are touched after the fragment has left.
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                // Uses model.routes as the route task left it.
                setTourContainer(model.pois, model.routes);

                showMapFragmentWithRoute();
            }
        };

        viaTask.execute();
    }

    @Override
    public boolean isFavorite() {
        return model.isFavorite;
    }

    /**
     * Resends the title on each resume, but only when the host is a DetailActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof DetailActivity) {
            ((DetailActivity)getActivity()).updateTitle(itemTitle);
        }
    }

    /**
     * Fills the static parts first and then starts the route load; the list, facts and map are
     * completed later by its tasks.
     */
    @Override
    protected void setData() {

        setImage(model.imageurl);
        setTitle(model.title);
        setAddress(model.address);
        hideDistance();

        // Line spacing multiplier of 1.2 with no extra spacing, set before the text is filled.
        description.setLineSpacing(0, (float) 1.2);
        setDescription(model.description);
        enableSurroundingsSearchButtonContainer(null, null);

        loadRouteForTour();
    }

    /**
     * Draws the map with the tour and the loaded via places, then hides the spinner shown by the
     * route task.
     */
    private void showMapFragmentWithRoute() {

        initMapFragmentWithRoute(model, viaPlaces);
        progressBarMap.setVisibility(View.GONE);
    }

    /**
     * Joins title and description with no separator between them; an empty or null part is left
     * out, so a tour with neither gives an empty string.
     */
    @Override
    public String getTTS() {

        StringBuilder ttsText = new StringBuilder();
        if (!TextUtils.isEmpty(model.title)) {
            ttsText.append(model.title);
        }

        if (!TextUtils.isEmpty(model.description)) {
            ttsText.append(model.description);
        }

        return ttsText.toString();
    }

    @Override
    protected ApiDetailModel getItem() {
        return model;
    }

    /**
     * The point list shows only when non-empty. The facts block shows only when there is at least
     * one route.
     */
    protected void setTourContainer(List<BaseJsonItem> pois, List<Route> routes) {

        // A null list counts as empty for both flags.
        boolean showPois = pois != null && !pois.isEmpty();
        boolean showRoute = routes != null && !routes.isEmpty();

        if (showPois) {
            tourContainer.setVisibility(View.VISIBLE);
            // Each call sets a new layout manager and adapter over pois, with this fragment as the
            // click listener.
            tourList.setLayoutManager(new LinearLayoutManager(getActivity()));
            tourList.setAdapter(new TourAdapter(pois, this));
            tourList.addItemDecoration(new DividerItemDecoration(getActivity()));
        }

        // When there are no routes the facts block is left untouched, so its visibility stays as
        // the layout sets it.
        if (showRoute) {
            tourInfo.setVisibility(View.VISIBLE);

            // Every fact below uses the same 0.1 threshold, so a value such as 0.05 hides its
            // whole row. Numbers follow the device locale, so a 12.5 km track reads "12,5 km"
            // under a German locale.
            if (model.altDiffUp >= 0.1) {
                textElevation.setVisibility(View.VISIBLE);
                // One decimal: 512.34 gives "512.3 m".
                textElevation.setText(String.format(Locale.getDefault(), "%.1f m", model.altDiffUp));
            } else {
                containerElevation.setVisibility(View.GONE);
            }

            if (model.highestPoint >= 0.1) {
                textHighest.setVisibility(View.VISIBLE);
                // No decimals, rounded: 2334.6 gives "2335 m".
                textHighest.setText(String.format(Locale.getDefault(), "%.0f m", model.highestPoint));
            } else {
                containerHighest.setVisibility(View.GONE);
            }

            if (model.trackLength >= 0.1) {
                textDistance.setVisibility(View.VISIBLE);
                textDistance.setText(String.format(Locale.getDefault(), "%.1f km", model.trackLength));
            } else {
                containerDistance.setVisibility(View.GONE);
            }

            if (model.duration >= 0.1) {

                textDuration.setVisibility(View.VISIBLE);

                // Duration is in decimal hours and minutes are truncated. 2.5 gives "2h 30m",
                // 1.999 gives "1h 59m", and 0.1 gives " 06m" with a leading space. The small
                // margin keeps a float error from turning 2.3 into "2h 17m".
                int _hours = (int) model.duration;
                double _minutes = (model.duration - _hours) * 60;

                StringBuilder stb = new StringBuilder();
                if (_hours > 0) {
                    stb.append(String.format(Locale.getDefault(), "%dh", _hours));
                }

                if (_minutes > 0) {
                    stb.append(String.format(Locale.getDefault(), " %02dm", (int) (_minutes + 1e-9)));
                }

                textDuration.setText(stb.toString());

            } else {
                containerDuration.setVisibility(View.GONE);
            }

            // Same decimal-hour formatting as the total duration, so 0.75 gives " 45m". Unlike the
            // rows above, this branch also makes its container visible.
            if (model.durationUpInHours >= 0.1) {

                int _hours = (int) model.durationUpInHours;
                double _minutes = (model.durationUpInHours - _hours) * 60;

                StringBuilder stb = new StringBuilder();
                if (_hours > 0) {
                    stb.append(String.format(Locale.getDefault(), "%dh", _hours));
                }

                if (_minutes > 0) {
                    stb.append(String.format(Locale.getDefault(), " %02dm", (int) (_minutes + 1e-9)));
                }

                textDurationUp.setText(stb.toString());
                textDurationUp.setVisibility(View.VISIBLE);
                containerDurationUp.setVisibility(View.VISIBLE);
            } else {
                containerDurationUp.setVisibility(View.GONE);
            }

            // An empty start string is treated like null and hides the row.
            if (model.routeStart != null && !model.routeStart.isEmpty()) {
                textLocation.setVisibility(View.VISIBLE);
                textLocation.setText(model.routeStart);
            } else {
                containerLocation.setVisibility(View.GONE);
            }

            // The region row is hidden whenever there are routes; the region text view is not
            // filled here.
            containerRegion.setVisibility(View.GONE);

            if (model.elevationMapUrl != null && !model.elevationMapUrl.isEmpty()) {
                Log.v(TAG, "elevation map url is " + model.elevationMapUrl);
                heightProfile.setVisibility(View.VISIBLE);
                // Picasso loads the image asynchronously into the view.
                Innsbruck.picasso().load(model.elevationMapUrl).into(heightProfile);
            } else {
                Log.v(TAG, "elevation map url is null or empty");
                heightProfile.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Passes the elevation image URL as the "url" extra; setTourContainer hides this view when
     * there are routes but no URL.
     */
    @OnClick(R.id.height_profile)
    public void onHeightProfileClicked(View view) {
        Intent intent = new Intent(getActivity(), HeightProfileActivity.class);
        intent.putExtra("url", model.elevationMapUrl);
        startActivity(intent);
    }

    /**
     * Loads the clicked point's detail by its type and id; the result arrives in onDetailLoaded or
     * onLoadDetailFailed.
     */
    @Override
    public void onPoiClicked(BaseJsonItem item) {
        new LoadDetailTask(this, item.type(), item.id()).execute();
    }


    /**
     * Skips the toast when the fragment is detached, since getActivity then returns null.
     */
    @Override
    public void onLoadDetailFailed() {
        Log.i(TAG, "[onLoadDetailFailed]");
        if (getActivity() == null)
            return;
        Toast.makeText(getActivity(), getString(R.string.error_loading_detail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDetailLoaded(ApiModel data, int type) {
        Log.i(TAG, "[onDetailLoaded] " + data);

        if (getActivity() instanceof DetailActivity) {
            ((DetailActivity) getActivity()).navigateToDetail(data, true);
        }
    }
}
