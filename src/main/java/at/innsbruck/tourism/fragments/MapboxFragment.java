/*
 * Shows tourism data on a Mapbox map in one of five modes chosen by the static factories: a single
 * point, a list of points, a tour's routes with or without points, or the entries nearest the
 * user. onCreateView binds the views and asks for the map, and onMapReady then loads the style,
 * turns on location display when fine location is granted, and draws markers, polylines and camera
 * moves for the mode. Two location sources feed currentUserLocation through a 10-second throttle.
 * A static cache of all database entries, filled and sorted on a background task, supplies the
 * nearby markers, and filter changes from TopicsDialog replace the markers through
 * LoadFiltersForMasks. mapData.list is shared by the background tasks, info-window clicks and
 * filter results.
 */
package at.innsbruck.tourism.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.activities.MainActivity;
import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.dialogs.TopicsDialog;
import at.innsbruck.tourism.helper.SortHelper;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.Card;
import at.innsbruck.tourism.network.models.Coordinate;
import at.innsbruck.tourism.network.models.Event;
import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.Hotel;
import at.innsbruck.tourism.network.models.POITour;
import at.innsbruck.tourism.network.models.Poi;
import at.innsbruck.tourism.network.models.Restaurant;
import at.innsbruck.tourism.network.models.Route;
import at.innsbruck.tourism.network.models.Shop;
import at.innsbruck.tourism.network.models.Sight;
import at.innsbruck.tourism.network.models.Tour;
import at.innsbruck.tourism.network.models.Transport;
import at.innsbruck.tourism.tasks.LoadFiltersForMasks;
import at.innsbruck.tourism.utils.Settings;
import at.innsbruck.tourism.utils.TimingLogger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.android.core.location.LocationEngineResult;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.LocationComponentOptions;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the map-ready callback it registers in onCreateView and the two listener interfaces
 * it hands itself to: TopicsDialog in onCreate and LoadFiltersForMasks in the filter methods.
 */
public final class MapboxFragment extends Fragment implements LoadFiltersForMasks.OnMasksLoadedListener,
        TopicsDialog.OnFiltersChangedListener, OnMapReadyCallback {

    public static final String TAG = MapboxFragment.class.getSimpleName();
    /**
     * Caps the points used to fit the camera in zoomToPoiList; the loop breaks only once the count
     * passes this value, so at most 201 points enter the bounds.
     */
    private static final int MAX_ZOOM_TO_BOUNDS_CALC_POINTS = 200;
    /**
     * Box spanned by the two corner points. Markers outside it are skipped, and the SINGLE_POI
     * marker and camera move happen only when the point lies inside.
     */
    private static final LatLngBounds TYROL_BOUNDS = new LatLngBounds.Builder()
            .include(new LatLng(48.1386, 13.2935))
            .include(new LatLng(46.417, 8.9813))
            .build();
    /**
     * LatLngBounds.Builder keeps the extreme values of these four points, so the box reaches from
     * 47.201462 to 47.362544 in latitude and from 10.873754 to 11.474911 in longitude. The nearby
     * search runs only while the user is inside it.
     */
    private static final LatLngBounds INNSBRUCK_BOUNDS = new LatLngBounds.Builder()
            .include(new LatLng(47.362544, 10.873754))
            .include(new LatLng(47.209066, 10.946407))
            .include(new LatLng(47.355191, 11.472164))
            .include(new LatLng(47.201462, 11.474911))
            .build();

    /**
     * Static cache shared by every instance for the life of the process: filled once from the
     * database while empty, then sorted in place by distance on each nearby search under its own
     * lock.
     */
    private static final List<ApiDetailModel> listOfAllPOI = new ArrayList<>();
    /**
     * Count of nearby tasks between onPreExecute and onPostExecute, shared across instances; it
     * only feeds log and timing labels.
     */
    private static int taskCounter = 0;

    /**
     * Views bound by ButterKnife in onCreateView and null before that; stopExecution treats a null
     * mapView as a reason to stop background work.
     */
    @BindView(R.id.map)
    MapView mapView;
    @BindView(R.id.dropdown_topics_map)
    TextView dropdownTopicsMap;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.zoomToCurrent)
    ImageButton zoomToCurrent;
    @BindView(R.id.zoomToBounding)
    ImageButton zoomToBoundingButton;

    private TopicsDialog topicsDialog;
    /**
     * Last accepted location; written only by setCurrentUserLocation and null until a reading with
     * non-zero latitude and longitude arrives.
     */
    private Location currentUserLocation;
    /**
     * Set in onMapReady once the map is ready; null before that.
     */
    private MapboxMap map;

    // Flag to set user location to Innsbruck
    private boolean debugInnsbruckMapStuff = false;

    /**
     * These defaults match the nearby fragment; newInstance overwrites all three.
     */
    private UiSize uiSize = UiSize.FULLSCREEN;
    MapMode mapMode = MapMode.NEARBY;
    MapData mapData = new MapData();

    /**
     * Time in milliseconds of the last accepted update; 0 means none yet, which lets the first
     * reading past the throttle.
     */
    private long lastLocationUpdate = 0;

    /**
     * The location updates that the map's style callback asks for, removed again in onDestroyView.
     */
    private LocationEngineCallback<LocationEngineResult> locationEngineCallback;
    /**
     * Platform listener created in setLocationListener when fine location is granted and removed
     * again in onDestroyView.
     */
    private LocationListener locationListener;

    /**
     * Picasso holds its targets only weakly, so the icon targets stay here until they are done.
     */
    private final List<Target> iconTargets = new ArrayList<>();

    /**
     * public factory methods
     */

    private static MapboxFragment newInstance(
            final UiSize uiSize, final ApiDetailModel point, final List<ApiDetailModel> list,
            final Tour tour) {
        // The first matching case wins: a point beats everything, then a tour with a list, a tour
        // alone, a list alone, and no data at all gives NEARBY. For example a point together with
        // a list gives SINGLE_POI and the list is dropped. The values are written straight into
        // fields of the new instance.
        Log.d(TAG, "[newInstance] uiSize " + uiSize + ", point " + point
                + ", list " + (list == null ? "null" : list.size()) + ", tour " + tour);
        final MapboxFragment f = new MapboxFragment();
        f.uiSize = uiSize;
        if (point != null) {
            f.mapMode = MapMode.SINGLE_POI;
            f.mapData = MapData.fromSingle(point);
        } else if (tour != null && list != null) {
            f.mapMode = MapMode.TOUR_WITH_POIS;
            f.mapData = MapData.fromTour(tour, list);
        } else if (tour != null) {
            f.mapMode = MapMode.TOUR;
            f.mapData = MapData.fromTour(tour);
        } else if (list != null) {
            f.mapMode = MapMode.POI_LIST;
            f.mapData = MapData.fromList(list);
        } else {
            f.mapMode = MapMode.NEARBY;
            f.mapData = MapData.fromNearby();
        }
        return f;
    }

    /**
     * Package-private factory for the small nearby preview; its gestures are turned off in
     * onMapReady and taps go to onMapClicked.
     */
    static MapboxFragment newInstanceNearbyWindow() {
        Log.d(TAG, "[newInstanceNearbyWindow]");
        return newInstance(UiSize.WINDOW, null, null, null);
    }

    public static MapboxFragment newInstanceNearby() {
        Log.d(TAG, "[newInstanceNearby]");
        return newInstance(UiSize.FULLSCREEN, null, null, null);
    }

    /**
     * A null point here falls through the checks in newInstance to NEARBY, since no list or tour
     * is passed.
     */
    public static MapboxFragment newInstanceSinglePOI(final ApiDetailModel point, final UiSize size) {
        Log.d(TAG, "[newInstanceSinglePOI] size " + size + ", poi " + point);
        return newInstance(size, point, null, null);
    }

    /**
     * A null list gives TOUR and a non-null one TOUR_WITH_POIS; a null tour with a list gives
     * POI_LIST, and with neither the result is NEARBY.
     */
    public static MapboxFragment newInstanceTour(final Tour tour, final List<ApiDetailModel> list,
                                                 final UiSize size) {
        Log.d(TAG, "[newInstanceTour] size " + size + ", tour " + tour);
        return newInstance(size, null, list, tour);
    }

    /**
     * A null list falls through to NEARBY.
     */
    public static MapboxFragment newInstanceMultiplePOIs(final UiSize size,
                                                         final List<ApiDetailModel> list) {
        Log.d(TAG, "[newInstanceMultiplePOIs] size " + size + ", list " + list);
        return newInstance(size, null, list, null);
    }

    public final MapMode getMapMode() {
        return mapMode;
    }

    private void setCurrentUserLocation(final Location location) {
        if (location == null) {
            return;
        }
        // Throttle: after an accepted update, readings from either source are dropped for 10000
        // ms. Example: a reading at t=0 is kept, one at t=4000 is ignored, one at t=12000 is kept.
        if (lastLocationUpdate != 0 && System.currentTimeMillis() - lastLocationUpdate < 10000) {
            return;
        }
        Log.v(TAG, "[setCurrentUserLocation] " + location + ", " + this);
        // The time is stored before the zero test below, so a reading with exactly 0.0 latitude or
        // longitude still opens a new 10-second window while leaving currentUserLocation as it
        // was.
        lastLocationUpdate = System.currentTimeMillis();
        // When the debug flag is true, each accepted reading is overwritten in place with a point
        // that lies inside INNSBRUCK_BOUNDS, so the nearby search runs wherever the device is.
        if (debugInnsbruckMapStuff) {
            location.setLatitude(47.266461);
            location.setLongitude(11.401724);
        }
        // A coordinate of exactly 0.0 is treated as no location. Accepted readings are also
        // written through Settings.updateLastKnownLocation while a context is attached.
        if (location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {
            currentUserLocation = location;
            if (getContext() != null) {
                Settings.updateLastKnownLocation(getContext(),
                        new LatLng(currentUserLocation.getLatitude(), currentUserLocation.getLongitude()));
            }
        }
    }

    /**
     * Fragment lifecycle
     */

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The topics dialog is built once per fragment with this fragment as its filter listener
        // and is shown later by onTopicsClicked.
        Log.v(TAG, "[onCreate] uiSize " + uiSize + ", mapMode " + mapMode);
        super.onCreate(savedInstanceState);
        topicsDialog = TopicsDialog.newInstance(null, true, this);
    }

    @Override
    public void onResume() {
        Log.v(TAG, "[onResume] " + this);
        super.onResume();
        // MapView needs each lifecycle call forwarded. mapView is null until onCreateView binds
        // it, and any exception from the map is printed rather than thrown, the same pattern the
        // other lifecycle methods follow.
        if (mapView != null) {
            try {
                mapView.onResume();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        Log.v(TAG, "[onViewCreated] uiSize " + uiSize + ", mapMode " + mapMode);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        Log.v(TAG, "[onPause] uiSize " + uiSize + ", mapMode " + mapMode);
        super.onPause();
        if (mapView != null) {
            try {
                mapView.onPause();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            try {
                mapView.onStart();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            try {
                mapView.onStop();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "[onDestroy] uiSize " + uiSize + ", mapMode " + mapMode);
        super.onDestroy();
        if (mapView != null) {
            try {
                mapView.onDestroy();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The location updates belong to the map of this view; a view made again asks for its own in
     * onMapReady.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The engine callback is removed from the engine it was registered with, and the platform
        // listener from LocationManager, so neither keeps feeding setCurrentUserLocation once the
        // view is gone.
        if (locationEngineCallback != null && map.getLocationComponent().getLocationEngine() != null) {
            map.getLocationComponent().getLocationEngine().removeLocationUpdates(locationEngineCallback);
        }
        if (locationListener != null) {
            ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            try {
                mapView.onLowMemory();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        Log.v(TAG, "[onCreateView] uiSize " + uiSize + ", mapMode " + mapMode);
        // Views must be bound before mapView is used, and mapView.onCreate must run before
        // getMapAsync; the map arrives later in onMapReady.
        final View v = inflater.inflate(R.layout.fragment_mapbox, container, false);
        ButterKnife.bind(this, v);

        // setup ui buttons / topic bar
        switch (uiSize) {
            case WINDOW:
                setTopicBar(false);
                setButtonMyLocation(true);
                setButtonZoomToBounds(true);
                break;
            case FULLSCREEN:
            default:
                setTopicBar(false);
                break;
        }

        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        return v;
    }

    /**
     * Map Ready callback
     */

    @SuppressWarnings({"MissingPermission"})
    @Override
    public void onMapReady(final MapboxMap mapboxMap) {
        // Stops if the host activity is gone or finishing, because the code below needs resources
        // and a context from it.
        Log.v(TAG, "[onMapReady]");
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        map = mapboxMap;
        map.getUiSettings().setLogoEnabled(false);
        map.getUiSettings().setAttributionGravity(Gravity.BOTTOM | Gravity.END);
        map.getUiSettings().setAttributionTintColor(getResources().getColor(R.color.white));

        // Set the map style
        map.setStyle("mapbox://styles/mapbox/streets-v11", style -> {

            // All map work runs in the style-loaded callback because the location component is
            // activated with the loaded style. Location display is turned on only when fine
            // location is granted.
            if (hasNecessaryPermissions()) {
                // Activate the LocationComponent for Users Location Display
                final LocationComponent locationComponent = map.getLocationComponent();
                final LocationComponentOptions options = LocationComponentOptions.builder(getContext())
                        .foregroundTintColor(Color.parseColor("#E2001A"))
                        .accuracyColor(Color.parseColor("#E2001A"))
                        .accuracyAlpha(0.2f)
                        .build();
                locationComponent.activateLocationComponent(LocationComponentActivationOptions.builder(getContext(), style)
                        .locationComponentOptions(options)
                        .build());
                locationComponent.setLocationComponentEnabled(true);

                // setup location manager listener (gps on/off / changed)
                setLocationListener(locationComponent);
                // The last known location seeds currentUserLocation through the same throttle and
                // zero test; the camera then jumps to it at zoom 16 before any mode-specific move
                // below replaces that view.
                setCurrentUserLocation(locationComponent.getLastKnownLocation());

                if (currentUserLocation != null) {
                    updateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                            .target(new LatLng(currentUserLocation.getLatitude(), currentUserLocation.getLongitude()))
                            .zoom(16.0)
                            .build()), true);
                }
            }

            for (final Layer l : style.getLayers()) {
                Log.v(TAG, "[onMapReady.StyleLoaded] loaded Layers: " + l.getId());
            }

            // setup map onClick / markerClick
            if (uiSize == UiSize.WINDOW) {
                // In WINDOW size the map is a static preview: gestures are off, and both marker
                // taps and map taps go to onMapClicked; returning true marks the click as
                // consumed.
                map.getUiSettings().setAllGesturesEnabled(false);
                map.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(@NonNull final Marker marker) {
                        onMapClicked(marker.getPosition());
                        return true;
                    }
                });
                map.addOnMapClickListener(point -> {
                    onMapClicked(point);
                    return true;
                });
            }

            switch (mapMode) {
                // A marker is added only when the point has both coordinates inside TYROL_BOUNDS;
                // zoomToMyLocation then centers on the point at zoom 16, not on the user.
                case SINGLE_POI: {
                    setButtonMyLocation(true);
                    setButtonZoomToBounds(false);
                    final MarkerOptions markOpts = new MarkerOptions();
                    final ApiDetailModel poi = mapData.poi;
                    if (poi.latitude != null && poi.longitude != null
                            && TYROL_BOUNDS.contains(new LatLng(poi.latitude, poi.longitude))) {
                        markOpts.position(new LatLng(poi.latitude, poi.longitude));
                        if (poi.title != null) {
                            markOpts.title(poi.title);
                        }
                        if (poi.address != null) {
                            markOpts.snippet(poi.address);
                        }
                        map.addMarker(markOpts);
                        zoomToMyLocation();
                    }
                    break;
                }

                // One marker per list entry inside TYROL_BOUNDS; if none qualify, a toast is shown
                // instead of fitting the camera. Example: 10 entries with 3 lacking coordinates
                // give 7 markers, and zoomToBounds fits those 7.
                case POI_LIST: {
                    Log.v(TAG, "[onMapReady] POI_LIST " + mapData.list);
                    Log.v(TAG, "[onMapReady] poi count " + mapData.list.size() + ", before map markers " + map.getMarkers().size());
                    for (final ApiDetailModel poi : mapData.list) {
                        if (isInTyrolBounds(poi)) {
                            map.addMarker(new MarkerOptions()
                                    .position(new LatLng(poi.latitude, poi.longitude))
                                    .title(poi.title)
                                    .snippet(poi.address));
                        }
                    }
                    Log.v(TAG, "[onMapReady] poi count " + mapData.list.size() + ", current map markers " + map.getMarkers().size());
                    if (!map.getMarkers().isEmpty()) {
                        zoomToBounds();
                    } else {
                        Toast.makeText(getActivity(), R.string.no_valid_location_data_for_map, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                // In FULLSCREEN this shows the topic bar and my-location button, but
                // invalidateUiOptions at the end hides the topic bar and shows the fit button for
                // tours, so the final state is topic bar hidden and both buttons shown.
                case TOUR: {
                    if (uiSize == UiSize.FULLSCREEN) {
                        setTopicBar(true);
                        setButtonMyLocation(true);
                        setButtonZoomToBounds(false);
                    }

                    // draw polyline
                    drawPolyline();
                    break;
                }

                // Like POI_LIST, but each entry is null-checked and a missing title or address
                // becomes an empty string. With no valid entries the camera is left to
                // drawPolyline's route fit; with markers, zoomToBounds runs drawPolyline a second
                // time for this mode.
                case TOUR_WITH_POIS: {
                    if (uiSize == UiSize.FULLSCREEN) {
                        setTopicBar(true);
                        setButtonMyLocation(true);
                        setButtonZoomToBounds(false);
                    }

                    // draw polyline
                    drawPolyline();

                    Log.v(TAG, "[onMapReady] POI_LIST " + mapData.list);
                    Log.v(TAG, "[onMapReady] poi count " + mapData.list.size() + ", before map markers " + map.getMarkers().size());
                    for (final ApiDetailModel poi : mapData.list) {
                        if (poi != null) {
                            if (poi.latitude != null && poi.longitude != null) {
                                if (TYROL_BOUNDS.contains(new LatLng(poi.latitude, poi.longitude))) {
                                    map.addMarker(new MarkerOptions()
                                            .position(new LatLng(poi.latitude, poi.longitude))
                                            .title(poi.title != null ? poi.title : "")
                                            .snippet(poi.address != null ? poi.address : ""));
                                }
                            }
                        }
                    }
                    Log.v(TAG, "[onMapReady] poi count " + mapData.list.size() + ", current map markers " + map.getMarkers().size());
                    if (!map.getMarkers().isEmpty()) {
                        zoomToBounds();
                    }
                    break;
                }

                // Without a known location, isUserInInnsbruck returns false and nothing is loaded.
                case NEARBY: {
                    // only load POIs if user location is within Innsbruck's bounds
                    if (isUserInInnsbruck()) {
                        // 40 is the cap on the markers the background search adds.
                        loadPOIsFromBoundingBox(40);
                    } else {
                        Log.w(TAG, "User not in Innsbruck, cancelling nearby.");
                    }
                    break;
                }
            }

            // hide the my-location button for a single poi when no user location is known
            if (currentUserLocation == null && mapMode == MapMode.SINGLE_POI) {
                // Runs after the switch so it overrides the SINGLE_POI case above, which always
                // asks for the button.
                setButtonMyLocation(false);
            }

            // setup info window click listener for the marker info window
            if (uiSize == UiSize.FULLSCREEN) {
                // Info-window clicks are handled only in FULLSCREEN; in WINDOW size marker taps
                // are already taken by onMapClicked.
                map.setOnInfoWindowClickListener(new MapboxMap.OnInfoWindowClickListener() {
                    @Override
                    public boolean onInfoWindowClick(@NonNull final Marker marker) {
                        Log.v(TAG, "[onInfoWindowClick] marker: " + marker);
                        // Markers are matched to models by title. With duplicate titles the first
                        // list entry wins, and a single POI whose title matches returns to the
                        // previous screen. The list is read under the lock that the nearby task
                        // holds while it clears and refills it.
                        synchronized (mapData.list) {
                            if (mapMode == MapMode.SINGLE_POI && mapData.poi != null && TextUtils.equals(mapData.poi.title, marker.getTitle())) {
                                Log.v(TAG, "[onInfoWindowClick] back to detail, popping backstack.");
                                getActivity().getSupportFragmentManager().popBackStack();
                            } else if (!mapData.list.isEmpty()) {
                                for (final ApiDetailModel poi : mapData.list) {
                                    if (poi != null && TextUtils.equals(poi.title, marker.getTitle())) {
                                        onInfoWindowClickEvent(poi, marker);
                                        break;
                                    }
                                }
                            } else {
                                Log.v(TAG, "[onInfoWindowClick] back to detail? #2");
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }
                        return true;
                    }
                });
            }

            // Applied last, so for the sizes and modes it names, its button and topic-bar settings
            // win over those set per mode above; WINDOW size hides everything.
            invalidateUiOptions();
        });
    }

    /**
     * Click listener for map (either marker or forward click triggers this)
     */
    final void onMapClicked(final LatLng point) {
        // In MainActivity any tap navigates to NAV_MAP. In DetailActivity the same data is
        // reopened in the same mode; NEARBY has no case there, so a tap does nothing.
        Log.v(TAG, "[onMapClick] point: " + point + ", mode: " + mapMode);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Log.v(TAG, "[onMapClick] host: " + getActivity());
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).navigateTo(MainActivity.NAV_MAP);
        } else if (getActivity() instanceof DetailActivity) {
            switch (mapMode) {
                case SINGLE_POI:
                    ((DetailActivity) getActivity()).openMap(mapData.poi);
                    break;
                case POI_LIST:
                    ((DetailActivity) getActivity()).openMap(mapData.list);
                    break;
                case TOUR:
                    ((DetailActivity) getActivity()).showTour(mapData.tour);
                    break;
                case TOUR_WITH_POIS:
                    ((DetailActivity) getActivity()).showTourWithPois(mapData.tour, mapData.list);
                    break;
            }
        }
    }

    private void invalidateUiOptions() {
        // Sets the final UI state: WINDOW hides the topic bar and both buttons and keeps gestures
        // off; FULLSCREEN shows the topic bar for list and nearby maps, hides it and shows the fit
        // button for tours, and leaves SINGLE_POI as it is.
        Log.v(TAG, "[invalidateUiOptions] uiSize: " + uiSize + ", mapMode: " + mapMode);
        if (uiSize == UiSize.WINDOW) {
            setTopicBar(false);
            setButtonMyLocation(false);
            setButtonZoomToBounds(false);
            map.getUiSettings().setAllGesturesEnabled(false);
        } else if (uiSize == UiSize.FULLSCREEN) {
            switch (mapMode) {
                case POI_LIST:
                case NEARBY:
                    setTopicBar(true);
                    break;
                case TOUR:
                case TOUR_WITH_POIS:
                    setTopicBar(false);
                    setButtonZoomToBounds(true);
                    break;
                case SINGLE_POI:
                default:
                    break;
            }
        }
    }

    /**
     * Only fine location counts; with coarse permission alone the location component and the
     * platform listener stay off.
     */
    private boolean hasNecessaryPermissions() {
        // getContext() must not be null when this is called.
        return getContext().checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Polled by the background tasks and posted runnables between steps, so work halts once the
     * host is finishing or before the views are bound.
     */
    private boolean stopExecution() {
        return getActivity() == null || getActivity().isFinishing() || mapView == null;
    }

    /**
     * Without a tour or with no routes nothing is drawn and the camera stays. Otherwise the route
     * geometry is built on a background thread, and lines, icon markers and the camera fit are
     * applied on the main thread.
     */
    private void drawPolyline() {
        if (mapData.tour == null || mapData.tour.routes == null || mapData.tour.routes.isEmpty()) {
            return;
        }
        new AsyncTask<Void, Void, List<PolylineOptions>>() {
            // Maps each route's icon URL to that route's first coordinate; two routes sharing a
            // URL keep the later route's point.
            private Map<String, LatLng> markerIcons = new HashMap<>();
            // Box around every coordinate of every route, used to fit the camera; stays null if
            // building it throws.
            private LatLngBounds bounds;

            @Override
            protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected List<PolylineOptions> doInBackground(Void... voids) {
                if (stopExecution()) {
                    return null;
                }
                List<PolylineOptions> polylineOptions = new ArrayList<>();
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                LatLng firstCoordinate = null;
                // Generate all markers from routes
                int coordinateCount = 0;
                try {
                    Set<LatLng> coordinates;
                    for (final Route route : mapData.tour.routes) {
                        if (stopExecution()) {
                            return null;
                        }
                        // A LinkedHashSet keeps first-seen order but drops repeats within one
                        // route, so points A, B, A yield a line from A to B.
                        coordinates = new LinkedHashSet<>();
                        firstCoordinate = null;
                        for (final Coordinate coordinate : route.coordinates) {
                            LatLng latLng = new LatLng(coordinate.latitude, coordinate.longitude);
                            if (firstCoordinate == null) {
                                firstCoordinate = latLng;
                            }
                            // Add coordinate to markers and bounds builder
                            coordinates.add(latLng);
                            boundsBuilder.include(latLng);
                            coordinateCount++;
                            if (stopExecution()) {
                                return null;
                            }
                        }
                        if (firstCoordinate != null) {
                            markerIcons.put(route.iconUrl, firstCoordinate);
                        }
                        // Add polyline and all coordinates
                        if (stopExecution()) {
                            return null;
                        }
                        polylineOptions.add(new PolylineOptions()
                                .addAll(coordinates)
                                .color(Color.RED)
                                .width(2));
                    }

                    // Built after all routes, so a single camera move covers the whole tour.
                    bounds = boundsBuilder.build();

                } catch (Exception e) {
                    // An exception keeps the lines built so far and leaves bounds null, so those
                    // lines are drawn without a camera fit.
                    e.printStackTrace();
                }
                Log.v(TAG, "tour coordinates " + coordinateCount);
                return polylineOptions;
            }

            @Override
            protected void onPostExecute(List<PolylineOptions> polylineOptions) {
                try {
                    // A null result means doInBackground stopped early; only the progress bar is
                    // reset.
                    if (stopExecution() || polylineOptions == null) {
                        progressBar.setVisibility(View.GONE);
                        return;
                    }
                    // Generate bitmaps to draw icon near first coordinate
                    for (String iconUrl : markerIcons.keySet()) {
                        if (stopExecution()) {
                            return;
                        }
                        // Each icon is fetched at 38 by 38 pixels and added as a marker at its
                        // route's first coordinate once loaded.
                        Innsbruck.picasso()
                                .load(iconUrl)
                                .resize(38, 38)
                                .into(new Target() {
                                    {
                                        // Runs when the anonymous Target is constructed, before
                                        // into() is called, so the reference is held for the whole
                                        // load; both result callbacks drop it.
                                        iconTargets.add(this);
                                    }

                                    @Override
                                    public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
                                        iconTargets.remove(this);
                                        try {
                                            map.addMarker(new MarkerOptions()
                                                    .position(markerIcons.get(iconUrl))
                                                    .icon(IconFactory.getInstance(getContext()).fromBitmap(bitmap)));
                                        } catch (final Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onBitmapFailed(final Exception e, final Drawable errorDrawable) {
                                        iconTargets.remove(this);
                                    }

                                    @Override
                                    public void onPrepareLoad(final Drawable placeHolderDrawable) {
                                        // Do nothing
                                    }
                                });
                    }

                    // Posting to the MapView's queue defers adding lines and fitting the camera to
                    // a later main-thread pass. The fit uses 72 pixels of padding and eases over
                    // 600 ms, or jumps at once in WINDOW size.
                    mapView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (PolylineOptions options : polylineOptions) {
                                    if (stopExecution()) {
                                        return;
                                    }
                                    if (map != null) {
                                        map.addPolyline(options);
                                    }
                                }

                                if (stopExecution()) {
                                    return;
                                }
                                if (bounds != null) {
                                    updateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 72));
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (final Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Hidden in finally, so the bar goes away even while icons are still
                        // loading and the posted lines are not yet added.
                        progressBar.setVisibility(View.GONE);
                    } catch (final Exception e2) {
                        e2.printStackTrace();
                    }
                }

            }
        }.execute();
    }

    /**
     * Same shape as the two button setters below: a no-op before the view exists, and WINDOW size
     * forces the view hidden whatever is asked.
     */
    private void setTopicBar(final boolean visible) {
        if (getView() == null) {
            return;
        }
        boolean visibility = visible;
        if (uiSize == UiSize.WINDOW) {
            visibility = false;
        }
        dropdownTopicsMap.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /* own current location button */
    private void setButtonMyLocation(final boolean visible) {
        // Controls the button that runs zoomToMyLocation, which centers on the point in SINGLE_POI
        // and on the user otherwise.
        if (getView() == null) {
            return;
        }
        boolean visibility = visible;
        if (uiSize == UiSize.WINDOW) {
            visibility = false;
        }
        zoomToCurrent.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /* fit bounds button */
    private void setButtonZoomToBounds(final boolean visible) {
        // Controls the button that runs zoomToBounds.
        Log.v(TAG, "[setButtonZoomToBounds] " + visible);
        if (getView() == null) {
            return;
        }
        boolean visibility = visible;
        if (uiSize == UiSize.WINDOW) {
            visibility = false;
        }
        zoomToBoundingButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Logs an analytics event, then opens DetailActivity for the clicked model with its title, id
     * and type, and "is list" set to false; the info window is closed after the activity is
     * started.
     */
    final void onInfoWindowClickEvent(final ApiDetailModel model, final Marker marker) {
        Log.v(TAG, "[onInfoWindowClickEvent] model: " + model);
        Innsbruck.getInstance().analytics().event("Map", "open_detail", model.title);
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("title", model.title);
        intent.putExtra("is list", false);
        intent.putExtra("id", model.id());
        intent.putExtra("type", model.type());
        startActivity(intent);
        marker.hideInfoWindow();
    }

    /**
     * Registers two sources that both feed setCurrentUserLocation: the map's location engine,
     * delivering on the main looper, and a platform LocationManager listener. Only the 10-second
     * throttle there merges their updates.
     */
    private void setLocationListener(LocationComponent locationComponent) {
        if (locationComponent.getLocationEngine() != null) {
            locationComponent.getLocationEngine().requestLocationUpdates(locationComponent.getLocationEngineRequest(),
                    locationEngineCallback = new LocationEngineCallback<LocationEngineResult>() {
                        @Override
                        public void onSuccess(LocationEngineResult result) {
                            setCurrentUserLocation(result.getLastLocation());
                        }

                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            // Do nothing
                        }
                    }, Looper.getMainLooper());
        }
        // The platform listener uses a minimum interval of 30000 ms and a minimum distance of 10
        // m, on the provider that best matches fine accuracy and low power; passing false to
        // getBestProvider allows a provider that is currently off.
        if (hasNecessaryPermissions()) {
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    Log.v(TAG, "[onLocationChanged] location " + location);
                    setCurrentUserLocation(location);
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {
                    // Do nothing
                }

                @Override
                public void onProviderEnabled(String s) {
                    // Do nothing
                }

                @Override
                public void onProviderDisabled(String s) {
                    // Do nothing
                }
            };
            final LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            final Criteria criteria = new Criteria();
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setSpeedRequired(false);

            String provider = manager.getBestProvider(criteria, false);
            long minTimeToUpdate = 30000; //milliseconds
            try {
                manager.requestLocationUpdates(provider, minTimeToUpdate, 10f, locationListener);
            } catch (SecurityException exception) {
                exception.printStackTrace();
            }
            // GPS is stored as enabled in Settings only when both the GPS and the network
            // providers are on.
            Settings.setGPSEnabled(getContext(), manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        }
    }

    /**
     * Returns false without a location and leaves Settings untouched; otherwise the result of the
     * box test is also saved through Settings.setIsInInnsbruck.
     */
    private boolean isUserInInnsbruck() {
        if (currentUserLocation == null) {
            return false;
        }
        boolean result = INNSBRUCK_BOUNDS.contains(new LatLng(currentUserLocation.getLatitude(), currentUserLocation.getLongitude()));
        Settings.setIsInInnsbruck(getContext(), result);
        return result;
    }

    /*
        Saves the state of the map when the application's activity is stopped.
        Overriding this method enables to save the map state.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Each save step has its own try, so a failure in the fragment's state does not skip the
        // map's, and the other way round.
        try {
            super.onSaveInstanceState(outState);
        } catch (final Exception e) {
            Log.e(TAG, "Exception in onSaveInstanceState #1 " + this, e);
        }
        try {
            if (mapView != null) {
                mapView.onSaveInstanceState(outState);
            }
        } catch (final Exception e) {
            Log.e(TAG, "Exception in onSaveInstanceState #2 " + this, e);
        }
    }

    @OnClick(R.id.zoomToCurrent)
    void onClickMyLocation() {
        zoomToMyLocation();
    }

    @OnClick(R.id.zoomToBounding)
    void onClickZoomToBounds() {
        zoomToBounds();
    }

    /**
     * Both coordinates must be set and inside TYROL_BOUNDS; the null checks come first so no null
     * is unboxed into a LatLng.
     */
    private boolean isInTyrolBounds(final ApiDetailModel poi) {
        return poi.latitude != null && poi.longitude != null
                && TYROL_BOUNDS.contains(new LatLng(poi.latitude, poi.longitude));
    }

    /**
     * In SINGLE_POI this centers on the point at zoom 16, and only if it lies inside TYROL_BOUNDS;
     * other modes center on the last user location and do nothing without one. Exceptions are
     * printed.
     */
    private void zoomToMyLocation() {
        Log.v(TAG, "[zoomToMyLocation] mapMode " + mapMode + ", location " + currentUserLocation);
        try {
            if (mapMode == MapMode.SINGLE_POI) {
                if (isInTyrolBounds(mapData.poi)) {
                    updateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                            .target(new LatLng(mapData.poi.latitude, mapData.poi.longitude))
                            .zoom(16.0)
                            .build()));
                }
            } else if (currentUserLocation != null) {
                updateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(new LatLng(currentUserLocation.getLatitude(), currentUserLocation.getLongitude()))
                        .zoom(16.0)
                        .build()));
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The default camera move is animated; only onMapReady's first jump to the user asks for the
     * instant form.
     */
    private void updateCamera(final CameraUpdate update) {
        updateCamera(update, false);
    }

    /**
     * WINDOW size jumps without animation. Otherwise the instant form eases over 1 ms without an
     * easing curve, and the normal move eases over 600 ms with one.
     */
    private void updateCamera(final CameraUpdate update, final boolean instant) {
        if (uiSize == UiSize.WINDOW) {
            map.moveCamera(update);
        } else if (instant) {
            map.easeCamera(update, 1, false);
        } else {
            map.easeCamera(update, 600, true);
        }
    }

    /**
     * Fits the camera for the mode: the point for SINGLE_POI, the list for POI_LIST, and for both
     * tour modes drawPolyline runs again, adding its lines and icon markers once more and fitting
     * their bounds. NEARBY only logs.
     */
    private void zoomToBounds() {
        Log.v(TAG, "[zoomToBounds] mapMode " + mapMode);
        try {
            switch (mapMode) {
                case SINGLE_POI:
                    zoomToMyLocation();
                    break;

                case POI_LIST:
                    zoomToPoiList();
                    break;

                case TOUR:
                case TOUR_WITH_POIS:
                    drawPolyline();
                    break;

                case NEARBY:
                default:
                    Log.w(TAG, "[zoomToBounds] No implementation for " + mapMode);
                    break;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single entry is centered at zoom 16 without the TYROL_BOUNDS test. For more entries only
     * those inside TYROL_BOUNDS enter the box, and with one or none inside the camera stays.
     * Example: three entries with only one inside leave count at 1 and no move.
     */
    private void zoomToPoiList() {
        Log.v(TAG, "[zoomToPoiList]");
        try {
            if (mapData.list == null || mapData.list.isEmpty()) {
                return;
            } else if (mapData.list.size() == 1) {
                updateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(new LatLng(mapData.list.get(0).latitude, mapData.list.get(0).longitude))
                        .zoom(16.0)
                        .build()));
                return;
            }
            final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            int count = 0;
            for (final ApiDetailModel poi : mapData.list) {
                if (isInTyrolBounds(poi)) {
                    boundsBuilder.include(new LatLng(poi.latitude, poi.longitude));
                    count++;
                }
                if (count > MAX_ZOOM_TO_BOUNDS_CALC_POINTS) {
                    break;
                }
            }
            if (count <= 1) {
                return;
            }
            // The fitted box is padded by 80 pixels.
            updateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 80));

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces every marker and line with one marker per list entry inside TYROL_BOUNDS and then
     * refits the camera; a no-op before the map is ready.
     */
    private void showMultiplePoisOnMap() {
        if (map != null) {
            map.clear();
            for (final ApiDetailModel poi : mapData.list) {
                if (isInTyrolBounds(poi)) {
                    map.addMarker(new MarkerOptions()
                            .position(new LatLng(poi.latitude, poi.longitude))
                            .title(poi.title)
                            .snippet(poi.address));
                }
            }
            zoomToBounds();
        }
    }

    /**
     * Runs the nearby search off the main thread over the region visible when it starts. The cache
     * is sorted by distance first, so the first maxPointCount cache entries inside the region are
     * the nearest ones. Example: limit 40, 500 cached entries and 120 inside the region give the
     * 40 closest. Markers are added on the main thread afterwards.
     */
    private void loadPoiFromBoundingBoxSortedByDistance(final int maxPointCount) {
        Log.i(TAG, "[loadPoiFromBoundingBoxSortedByDistance] running " + taskCounter);
        new AsyncTask<LatLngBounds, Void, Void>() {

            private final List<MarkerOptions> markers = new ArrayList<>();
            // The label reads taskCounter before onPreExecute increments it.
            TimingLogger timingLogger = new TimingLogger(TAG, "nearby-task " + taskCounter);

            @Override
            protected void onPreExecute() {
                taskCounter++;
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(LatLngBounds... bounds) {
                if (stopExecution()) {
                    return null;
                }
                // The cache is loaded only while empty, so the first task in the process does the
                // database reads and later tasks reuse them.
                if (listOfAllPOI.isEmpty()) {
                    Log.v(TAG, "[loadPoiFromBoundingBoxSortedByDistance] cache empty, loading from Db.");
                    loadAllPoisFromDb();
                }

                // Without a location the cache keeps its current order: the load order from
                // loadAllPoisFromDb, or the order of the last sort.
                if (currentUserLocation != null) {
                    timingLogger.addSplit("Start sort.");
                    final LatLng currentLoc = new LatLng(currentUserLocation.getLatitude(), currentUserLocation.getLongitude());
                    // Sort the static cached list in place by distance to the user
                    synchronized (listOfAllPOI) {
                        SortHelper.sortAllByDistance(listOfAllPOI, currentLoc, false);
                    }
                    timingLogger.addSplit("Sort done.");
                }

                Log.w(TAG, "[loadPoiFromBoundingBoxSortedByDistance] all poi count " + listOfAllPOI.size());

                // bounds[0] is the visible region read on the main thread when execute() was
                // called.
                createMarkersForPointsInBounds(bounds[0]);
                if (stopExecution()) {
                    return null;
                }

                Log.w(TAG, "[loadPoiFromBoundingBoxSortedByDistance] all " + listOfAllPOI.size() + ", added " + mapData.list.size());
                return null;
            }

            // Clears and refills mapData.list while holding its lock, which the info-window
            // listener also takes before reading, and collects the marker options that
            // onPostExecute adds later.
            private void createMarkersForPointsInBounds(final LatLngBounds bounds) {
                synchronized (mapData.list) {
                    if (stopExecution()) {
                        return;
                    }
                    timingLogger.addSplit("createMarkersForPointsInBounds");
                    mapData.list.clear();
                    int i = 0;
                    int numNotContained = 0;
                    // One LatLng is reused for the containment test, while each marker gets a new
                    // LatLng rather than the reused one, which changes on every pass.
                    LatLng latLng = new LatLng();
                    for (final ApiDetailModel m : listOfAllPOI) {
                        if (stopExecution()) {
                            return;
                        }
                        latLng.setLatitude(m.latitude);
                        latLng.setLongitude(m.longitude);
                        if (!bounds.contains(latLng)) {
                            numNotContained++;
                            continue;
                        }
                        mapData.list.add(m);
                        MarkerOptions marker = new MarkerOptions()
                                .position(new LatLng(m.latitude, m.longitude))
                                .title(m.title);
                        marker.snippet(m.address);
                        markers.add(marker);

                        i++;
                        // Stops at maxPointCount kept entries; entries outside the region don't
                        // count toward it.
                        if (i >= maxPointCount) {
                            break;
                        }
                    }
                    timingLogger.addSplit("createMarkersForPointsInBounds done.");
                    Log.v(TAG, "[createMarkersForPointsInBounds] all " + listOfAllPOI.size() + ", markers " + mapData.list.size() + ", not contained " + numNotContained);
                }
            }

            // Runs on the background thread. The order in which the ten lists are appended is the
            // cache order until the first distance sort.
            private void loadAllPoisFromDb() {
                timingLogger.addSplit("loadAllPoisFromDb");
                List<Hotel> hotelList = Innsbruck.data().hotels();
                List<Restaurant> restaurantList = Innsbruck.data().restaurants();
                List<Shop> shopList = Innsbruck.data().shops();
                List<Sight> sightList = Innsbruck.data().sights();
                List<Event> eventList = Innsbruck.data().events();
                List<Transport> transportList = Innsbruck.data().transports();
                List<Card> cardList = Innsbruck.data().cards();
                List<POITour> poiTourList = Innsbruck.data().poiTours();
                List<Tour> tourList = Innsbruck.data().tours();
                List<Poi> pois = Innsbruck.data().pois();
                timingLogger.addSplit("loadAllPoisFromDb done");

                // Fill the static cache with all loaded entries
                listOfAllPOI.addAll(hotelList);
                listOfAllPOI.addAll(restaurantList);
                listOfAllPOI.addAll(shopList);
                listOfAllPOI.addAll(sightList);
                listOfAllPOI.addAll(eventList);
                listOfAllPOI.addAll(transportList);
                listOfAllPOI.addAll(cardList);
                listOfAllPOI.addAll(poiTourList);
                listOfAllPOI.addAll(tourList);
                listOfAllPOI.addAll(pois);

                Log.i(TAG,"Cached " + listOfAllPOI.size() + " entries.");
            }

            @Override
            protected void onPostExecute(Void result) {
                // Decremented before the stop check, so the count stays balanced even when the
                // task ends early.
                taskCounter--;
                if (stopExecution()) {
                    return;
                }
                timingLogger.addSplit("onpostexecute.");
                // A Handler made here on the main thread posts to the main looper, so markers are
                // added in a later pass; the progress bar is hidden only when that loop completes.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (stopExecution()) {
                                return;
                            }
                            for (final MarkerOptions m : markers) {
                                if (stopExecution()) {
                                    return;
                                }
                                map.addMarker(m);
                            }
                            progressBar.setVisibility(View.GONE);
                            timingLogger.addSplit("onpostexecute done.");
                            timingLogger.dumpToLog();
                        }catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            }
        }.execute(map.getProjection().getVisibleRegion().latLngBounds);
    }

    /**
     * The limit goes straight to the search sorted by distance.
     */
    private void loadPOIsFromBoundingBox(final int limit) {
        Log.w(TAG, "[loadPOIsFromBoundingBox] max " + limit);

        loadPoiFromBoundingBoxSortedByDistance(limit);
    }

    /**
     * TopicsDialog
     */

    @OnClick(R.id.dropdown_topics_map)
    public void onTopicsClicked(final View v) {
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        topicsDialog.show(getChildFragmentManager(), "topics dialog");
    }

    @Override
    public void onFilterUpdate(final List<Filter> filters) {
        // Clears the markers, lines and list at once and shows the progress bar, then starts
        // LoadFiltersForMasks with this fragment as its OnMasksLoadedListener; onMasksLoaded below
        // redraws and hides the bar.
        Log.i(TAG, "[onFilterUpdate] " + filters);
        map.clear();
        mapData.list.clear();
        progressBar.setVisibility(View.VISIBLE);
        new LoadFiltersForMasks(this, filters, this, false, false).execute();
    }

    @Override
    public void onFilterReset() {
        // Same flow as onFilterUpdate, using the LoadFiltersForMasks constructor that takes a
        // String in place of a filter list.
        Log.i(TAG, "[onFilterReset]");
        map.clear();
        mapData.list.clear();
        progressBar.setVisibility(View.VISIBLE);
        new LoadFiltersForMasks(this, "", this, false, false).execute();
    }

    /**
     * LoadFiltersForMasksListener (data loader helper)
     */

    @Override
    public void onMasksLoaded(final List<ApiDetailModel> data, final List<ApiDetailModel> videoSliderModels, final boolean firstTimeLoaded) {
        // Rebuilds while holding the list lock: clears the map and list, then keeps each entry
        // inside TYROL_BOUNDS as both a marker and a list item. In WINDOW size the loop stops once
        // the list holds more than 30, so 50 entries inside the box give 31 markers. zoomToBounds
        // then fits for the mode, which in NEARBY only logs.
        Log.v(TAG, "[onMasksLoaded] data size " + data.size() + ", first load " + firstTimeLoaded);
        try {
            synchronized (mapData.list) {
                if (stopExecution()) {
                    return;
                }
                map.clear();
                mapData.list.clear();
                for (final ApiDetailModel poi : data) {
                    if (TYROL_BOUNDS.contains(new LatLng(poi.latitude, poi.longitude))) {
                        map.addMarker(new MarkerOptions()
                                .position(new LatLng(poi.latitude, poi.longitude))
                                .title(poi.title)
                                .snippet(poi.address));
                        mapData.list.add(poi);
                    }
                    if (uiSize == UiSize.WINDOW && mapData.list.size() > 30) {
                        Log.i(TAG, "[onMasksLoaded] window mode, do not show more than 30.");
                        break;
                    }
                }
                zoomToBounds();
                progressBar.setVisibility(View.GONE);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map Data Object
     */

    static final class MapData {

        /**
         * poi is set only for SINGLE_POI and tour only for the two tour modes; list serves the
         * list, tour-with-points and nearby modes and is the object the nearby task, the
         * info-window listener and onMasksLoaded lock on.
         */
        ApiDetailModel poi;
        List<ApiDetailModel> list; // synchronized list when initialised on new object
        private Tour tour;

        private MapData() {
            list = Collections.synchronizedList(new ArrayList<>());
        }

        static MapData fromSingle(final ApiDetailModel poi) {
            MapData res = new MapData();
            res.poi = poi;
            return res;
        }

        static MapData fromList(final List<ApiDetailModel> list) {
            MapData res = new MapData();
            // The caller's list object is stored, not copied, so the clears in the filter methods
            // and onMasksLoaded act on it.
            res.list = list;
            return res;
        }

        static MapData fromTour(final Tour tour, final List<ApiDetailModel> list) {
            MapData res = new MapData();
            res.tour = tour;
            // Copies the entries into the list made by the constructor; a null list leaves it
            // empty.
            synchronized (res.list) {
                if (list != null) {
                    res.list.clear();
                    res.list.addAll(list);
                }
            }
            return res;
        }

        static MapData fromTour(final Tour tour) {
            MapData res = new MapData();
            res.tour = tour;
            return res;
        }

        static MapData fromNearby() {
            MapData res = new MapData();
            // Replaces the constructor's list with a plain ArrayList, which the nearby task fills
            // and which becomes the object that is locked.
            res.list = new ArrayList<>();
            return res;
        }

        @Override
        public String toString() {
            return "MapData{" +
                    "poi=" + poi +
                    ", list=" + list +
                    ", tour=" + tour +
                    '}';
        }
    }

    /**
     * enum's
     */

    public enum UiSize {
        /**
         * WINDOW is the small preview: gestures off, buttons and topic bar hidden, taps handed to
         * onMapClicked, camera jumps without animation, and at most 31 filtered markers.
         * FULLSCREEN is interactive and handles info-window clicks.
         */
        WINDOW,
        FULLSCREEN
    }

    public enum MapMode {
        /**
         * Chosen once in newInstance from the arguments given; it decides what onMapReady draws,
         * what zoomToBounds fits and what onMapClicked reopens.
         */
        NEARBY,
        SINGLE_POI,
        POI_LIST,
        TOUR,
        TOUR_WITH_POIS
    }

    @Override
    public String toString() {
        return "MapboxFragment{" +
                "uiSize=" + uiSize +
                ", mapMode=" + mapMode +
                ", mapData=" + mapData +
                "} " + super.toString();
    }
}
