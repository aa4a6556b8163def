/*
 * Serves the app's locally stored tourism content (masks, filters, videos, events, hotels,
 * restaurants, shops, sights, transports, cards, tours, POI tours, POIs, sliders and favorites)
 * through the DataProvider interface, from one shared instance that holds a single Context. Most
 * query methods first refuse to run on the main thread, then build a fresh per-type data source
 * and run one query. On any exception they print the stack trace and fall back to an empty list or
 * a blank model. Most list results are then de-duplicated through a HashSet, which drops database
 * order, and each item's distance to the last known location is computed before returning.
 * Favorites are written by flagging the content row and storing a Favorite row tagged with a type
 * string, which castObject later maps back to the matching data source. The range, search and
 * detail methods are built on top of these lookups.
 */
package at.innsbruck.tourism.databases;

import android.content.Context;
import android.os.Looper;

import at.innsbruck.tourism.exceptions.DatabaseAccessOnMainThreadException;
import at.innsbruck.tourism.helper.Format;
import at.innsbruck.tourism.helper.SortHelper;
import at.innsbruck.tourism.interfaces.DataProvider;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.Card;
import at.innsbruck.tourism.network.models.Event;
import at.innsbruck.tourism.network.models.Favorite;
import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.Hotel;
import at.innsbruck.tourism.network.models.Mask;
import at.innsbruck.tourism.network.models.POITour;
import at.innsbruck.tourism.network.models.Poi;
import at.innsbruck.tourism.network.models.Restaurant;
import at.innsbruck.tourism.network.models.Shop;
import at.innsbruck.tourism.network.models.Sight;
import at.innsbruck.tourism.network.models.Slider;
import at.innsbruck.tourism.network.models.Tour;
import at.innsbruck.tourism.network.models.Transport;
import at.innsbruck.tourism.network.models.Video;
import at.innsbruck.tourism.utils.Settings;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements DataProvider without keeping any results between calls: every call creates new data
 * source objects and queries the database again.
 */
public class InnsbruckDataProvider implements DataProvider {

    /**
     * Content-type tags that addFavorite writes into Favorite.contentType and that castObject's
     * switch matches. Changing one of these values would send favorites already stored under the
     * old value to castObject's default branch, so they would resolve to a blank model.
     */
    private static final String POI = "Poi";
    private static final String EVENT = "Event";
    private static final String HOTEL = "Hotel";
    private static final String RESTAURANT = "Restaurant";
    private static final String SHOP = "Shop";
    private static final String SIGHT = "Sight";
    private static final String CARD = "Card";
    private static final String TRANSPORT = "Transport";
    /**
     * TOUR and POITOUR are separate tags, so a POI tour favorite resolves through
     * POITourDataSource rather than TourDataSource.
     */
    private static final String TOUR = "Tour";
    private static final String POITOUR = "POITour";

    /**
     * Created lazily by the first getInstance call and reused after that; no shown code resets it.
     */
    private static InnsbruckDataProvider ourInstance;

    /**
     * Context handed to every data source this provider constructs. It is the one passed on the
     * first getInstance call, and it is held for as long as the shared instance lives.
     */
    private Context context;

    /**
     * Private, so instances come from getInstance alone and every caller shares one provider.
     */
    private InnsbruckDataProvider(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared provider and creates it on first use. The context argument matters only
     * on that first call; later calls ignore it and get the instance built with the original
     * context.
     */
    public static DataProvider getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new InnsbruckDataProvider(context);
        }
        return ourInstance;
    }

    /**
     * Reports the on-disk size of the Innsbruck.db file as a formatted string, using the context
     * argument rather than the stored field. File.length() yields 0 when the file does not exist,
     * so a missing database formats as a zero size. The boolean is passed through to the formatter
     * unchanged.
     */
    @Override
    public String databaseSize(Context context) {
        return Format.humanReadableByteCount(context.getDatabasePath("Innsbruck.db").length(), true);
    }

    /**
     * Returns the latest change value across twelve data sources by folding each source's
     * changed() into a running maximum. For example, values 1200, 0 and 900 give 1200. Unlike the
     * query methods, it has no main-thread guard and no try/catch, so an exception from any source
     * reaches the caller.
     */
    @Override
    public Long changed(Context context) {

        // Starting from 0 means the result is never negative: sources that all report 0 or less
        // produce 0.
        Long time = 0L;

        time = Math.max(time, new MaskDataSource(context).changed());
        time = Math.max(time, new FilterDataSource(context).changed());
        time = Math.max(time, new HotelDataSource(context).changed());
        time = Math.max(time, new RestaurantDataSource(context).changed());
        time = Math.max(time, new ShopDataSource(context).changed());
        time = Math.max(time, new SightDataSource(context).changed());
        time = Math.max(time, new EventDataSource(context).changed());
        time = Math.max(time, new TransportDataSource(context).changed());
        time = Math.max(time, new CardDataSource(context).changed());
        time = Math.max(time, new TourDataSource(context).changed());
        time = Math.max(time, new POITourDataSource(context).changed());
        time = Math.max(time, new SliderDataSource(context).changed());

        return time;
    }

    /**
     * Loads every mask on a background thread and removes duplicates. Masks get no distance
     * calculation, unlike most content types here.
     */
    @Override
    public List<Mask> masks() {

        // Looper.myLooper() returns null on a thread without a looper and the main looper on the
        // UI thread. The guard therefore throws only on the UI thread, and worker threads pass
        // whether or not they have a looper. The same check opens most query methods below.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("masks were accessed from MainThread");
        }

        // Empty default that is returned when the query throws, so callers get an empty list
        // rather than an exception.
        List<Mask> masks = new ArrayList<>();

        try {
            masks = new MaskDataSource(this.context).selectAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Round-trips through a HashSet to drop duplicates as judged by Mask's equals and
        // hashCode. HashSet.add keeps the first of two equal elements, and the list comes back in
        // set iteration order, not query order. The list object the data source returned is
        // cleared and refilled in place.
        Set<Mask> set = new HashSet<Mask>();
        set.addAll(masks);
        masks.clear();
        masks.addAll(set);

        return masks;
    }

    /**
     * Same flow as masks(), but it queries the experience subset through selectExperienceMasks,
     * with an empty list on failure and duplicates collapsed.
     */
    @Override
    public List<Mask> experienceMasks() {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("masks were accessed from MainThread");
        }

        List<Mask> masks = new ArrayList<>();

        try {
            masks = new MaskDataSource(this.context).selectExperienceMasks();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Mask> set = new HashSet<Mask>();
        set.addAll(masks);
        masks.clear();
        masks.addAll(set);

        return masks;
    }

    /**
     * Looks up a single mask by id. If the lookup throws, the blank Mask created beforehand is
     * returned instead; a single mask goes through no de-duplication or distance step.
     */
    @Override
    public Mask mask(String id) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("masks were accessed from MainThread");
        }

        Mask mask = new Mask();

        try {
            mask = new MaskDataSource(context).selectMaskById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mask;
    }

    /**
     * Returns all filters straight from FilterDataSource. Unlike the content lists, this result is
     * not de-duplicated, so query order and any repeated rows are kept.
     */
    @Override
    public List<Filter> filters() {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("filters were accessed from MainThread");
        }

        List<Filter> filters = new ArrayList<>();

        try {
            filters = new FilterDataSource(context).selectAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filters;
    }

    /**
     * Filters attached to one mask, returned as the data source gives them, or an empty list if
     * the query throws.
     */
    @Override
    public List<Filter> filters(Mask mask) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("filters were accessed from MainThread");
        }

        List<Filter> filters = new ArrayList<>();

        try {
            filters = new FilterDataSource(context).selectFilterByMask(mask);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filters;
    }

    /**
     * Collects filters for several masks by querying once per distinct mask and concatenating the
     * results.
     */
    @Override
    public List<Filter> filters(Mask... masks) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("filters were accessed from MainThread");
        }

        List<Filter> filters = new ArrayList<>();

        // Collapsing repeated masks first avoids querying the same mask twice: masks (A, B, A) run
        // two queries. The filters themselves are not de-duplicated afterwards, so a filter
        // attached to both A and B appears twice in the result.
        Set<Mask> mset = new HashSet<Mask>();
        mset.addAll(Arrays.asList(masks));

        // The try wraps the whole loop, so an exception for one mask stops the remaining queries,
        // while the filters gathered so far are still returned.
        try {
            // Iterates in HashSet order, so the concatenated filters do not follow the order of
            // the varargs. A new FilterDataSource is built for each mask.
            for (Mask mask : mset) {
                filters.addAll(new FilterDataSource(context).selectFilterByMask(mask));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filters;
    }

    /**
     * Returns all videos, de-duplicated, each with its distance to the last known location
     * computed.
     */
    @Override
    public List<Video> videos() {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("videos were accessed from MainThread");
        }

        List<Video> videos = new ArrayList<>();

        try {
            videos = new VideoDataSource(context).selectAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Video> set = new HashSet<Video>();
        set.addAll(videos);
        videos.clear();
        videos.addAll(set);

        // Distance is computed after de-duplication, so each surviving object is updated once.
        // Settings.getLastKnownLocation is read again for every item.
        for (Video video : videos) {
            video.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return videos;
    }

    /**
     * Videos matching one filter, with the same empty-on-failure, de-duplication and distance
     * steps as videos().
     */
    @Override
    public List<Video> videos(Filter filter) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("videos were accessed from MainThread");
        }

        List<Video> videos = new ArrayList<>();

        try {
            videos = new VideoDataSource(context).selectVideoByFilter(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Video> set = new HashSet<Video>();
        set.addAll(videos);
        videos.clear();
        videos.addAll(set);

        for (Video video : videos) {
            video.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return videos;
    }

    /**
     * Unions the videos of several filters. Repeated filters are queried once, and a video
     * matching more than one filter is kept once by the second HashSet pass. For filters (F1, F2)
     * returning {v1, v2} and {v2, v3}, the result holds v1, v2 and v3 in set order.
     */
    @Override
    public List<Video> videos(Filter... filters) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("videos were accessed from MainThread");
        }

        List<Video> videos = new ArrayList<>();

        Set<Filter> fset = new HashSet<Filter>();
        fset.addAll(Arrays.asList(filters));

        // An exception for one filter ends the loop but keeps the videos already collected; they
        // still go through de-duplication and distance.
        try {
            for (Filter filter : fset) {
                videos.addAll(new VideoDataSource(context).selectVideoByFilter(filter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Video> set = new HashSet<Video>();
        set.addAll(videos);
        videos.clear();
        videos.addAll(set);

        for (Video video : videos) {
            video.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return videos;
    }

    /**
     * Videos chosen by the data source's flag query, with the flag passed through unchanged,
     * followed by the usual duplicate removal and distance pass.
     */
    @Override
    public List<Video> videosWithFlag(boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("videos were accessed from MainThread");
        }

        List<Video> videos = new ArrayList<>();

        try {
            videos = new VideoDataSource(context).selectAllWithFlag(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Video> set = new HashSet<Video>();
        set.addAll(videos);
        videos.clear();
        videos.addAll(set);

        for (Video video : videos) {
            video.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return videos;
    }

    /**
     * Filter and flag are combined in a single data source query; the result is then de-duplicated
     * and given distances.
     */
    @Override
    public List<Video> videoWithFlag(Filter filter, boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("videos were accessed from MainThread");
        }

        List<Video> videos = new ArrayList<>();

        try {
            videos = new VideoDataSource(context).selectVideoByFilterAndFlag(filter, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Video> set = new HashSet<Video>();
        set.addAll(videos);
        videos.clear();
        videos.addAll(set);

        for (Video video : videos) {
            video.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return videos;
    }

    /**
     * Fetches one video by id. When the lookup throws, the blank Video made beforehand is returned
     * instead.
     */
    @Override
    public Video video(String id) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("videos were accessed from MainThread");
        }

        Video video = new Video();

        try {
            video = new VideoDataSource(context).selectVideoById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs outside the try, so it applies both to a found video and to the blank fallback.
        video.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));

        return video;
    }

    /**
     * Returns every event, de-duplicated, with distances computed from the last known location, or
     * an empty list if the query fails.
     */
    @Override
    public List<Event> events() {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("events were accessed from MainThread");
        }

        List<Event> events = new ArrayList<>();

        try {
            events = new EventDataSource(context).selectAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Events that compare equal collapse to one object, and the first in query order survives,
        // because HashSet.add does not replace an existing equal element.
        Set<Event> set = new HashSet<Event>();
        set.addAll(events);
        events.clear();
        events.addAll(set);

        for (Event event : events) {
            event.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return events;
    }

    /**
     * Events matching one filter, with the same empty-on-failure, de-duplication and distance
     * steps as events().
     */
    @Override
    public List<Event> events(Filter filter) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("events were accessed from MainThread");
        }

        List<Event> events = new ArrayList<>();

        try {
            events = new EventDataSource(context).selectEventByFilter(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Event> set = new HashSet<Event>();
        set.addAll(events);
        events.clear();
        events.addAll(set);

        for (Event event : events) {
            event.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return events;
    }

    /**
     * Union of events over the distinct filters given. With no filters at all, the loop does not
     * run and an empty list comes back.
     */
    @Override
    public List<Event> events(Filter... filters) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("events were accessed from MainThread");
        }

        List<Event> events = new ArrayList<>();

        Set<Filter> fset = new HashSet<Filter>();
        fset.addAll(Arrays.asList(filters));

        try {
            // An event matching two filters is added twice here and collapsed by the set below. A
            // new EventDataSource is built for each filter.
            for (Filter filter : fset) {
                events.addAll(new EventDataSource(context).selectEventByFilter(filter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Event> set = new HashSet<Event>();
        set.addAll(events);
        events.clear();
        events.addAll(set);

        for (Event event : events) {
            event.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return events;
    }

    /**
     * Events chosen by the data source's flag query. The flag is passed through unchanged, and the
     * usual de-duplication and distance steps follow.
     */
    @Override
    public List<Event> eventsWithFlag(boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("events were accessed from MainThread");
        }

        List<Event> events = new ArrayList<>();

        try {
            events = new EventDataSource(context).selectAllWithFlag(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Event> set = new HashSet<Event>();
        set.addAll(events);
        events.clear();
        events.addAll(set);

        for (Event event : events) {
            event.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return events;
    }

    /**
     * Combines one filter with the flag in a single EventDataSource query, then de-duplicates the
     * result and computes distances.
     */
    @Override
    public List<Event> eventsWithFlag(Filter filter, boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("events were accessed from MainThread");
        }

        List<Event> events = new ArrayList<>();

        try {
            events = new EventDataSource(context).selectEventByFilterAndFlag(filter, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Event> set = new HashSet<Event>();
        set.addAll(events);
        events.clear();
        events.addAll(set);

        for (Event event : events) {
            event.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return events;
    }

    /**
     * Single event by id. If the lookup throws, callers receive the pre-built blank Event, with a
     * distance still computed for it. detail(id) and detail(id, type) both rely on this getter.
     */
    @Override
    public Event event(String id) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("events were accessed from MainThread");
        }

        Event event = new Event();

        try {
            event = new EventDataSource(context).selectEventById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        event.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));

        return event;
    }

    /**
     * All hotels, de-duplicated and with distances. getHotelInRange builds on this result.
     */
    @Override
    public List<Hotel> hotels() {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("hotels were accessed from MainThread");
        }

        List<Hotel> hotels = new ArrayList<>();

        try {
            hotels = new HotelDataSource(context).selectAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Duplicates are judged by Hotel's equals and hashCode; after this step the list order is
        // the set's iteration order.
        Set<Hotel> set = new HashSet<Hotel>();
        set.addAll(hotels);
        hotels.clear();
        hotels.addAll(set);

        for (Hotel hotel : hotels) {
            hotel.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return hotels;
    }

    /**
     * Hotels matching one filter, or an empty list when the query throws, followed by
     * de-duplication and distance.
     */
    @Override
    public List<Hotel> hotels(Filter filter) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("hotels were accessed from MainThread");
        }

        List<Hotel> hotels = new ArrayList<>();

        try {
            hotels = new HotelDataSource(context).selectHotelByFilter(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Hotel> set = new HashSet<Hotel>();
        set.addAll(hotels);
        hotels.clear();
        hotels.addAll(set);

        for (Hotel hotel : hotels) {
            hotel.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return hotels;
    }

    /**
     * Queries once per distinct filter and merges the hits. A hotel matching several filters
     * survives once, and an exception part-way keeps the hotels already gathered.
     */
    @Override
    public List<Hotel> hotels(Filter... filters) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("hotels were accessed from MainThread");
        }

        List<Hotel> hotels = new ArrayList<>();

        Set<Filter> fset = new HashSet<Filter>();
        fset.addAll(Arrays.asList(filters));

        try {
            for (Filter filter : fset) {
                hotels.addAll(new HotelDataSource(context).selectHotelByFilter(filter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Hotel> set = new HashSet<Hotel>();
        set.addAll(hotels);
        hotels.clear();
        hotels.addAll(set);

        for (Hotel hotel : hotels) {
            hotel.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return hotels;
    }

    /**
     * Hotels from the flag query; the flag's meaning is left to HotelDataSource.
     */
    @Override
    public List<Hotel> hotelsWithFlag(boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("hotels were accessed from MainThread");
        }

        List<Hotel> hotels = new ArrayList<>();

        try {
            hotels = new HotelDataSource(context).selectAllWithFlag(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Hotel> set = new HashSet<Hotel>();
        set.addAll(hotels);
        hotels.clear();
        hotels.addAll(set);

        for (Hotel hotel : hotels) {
            hotel.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return hotels;
    }

    /**
     * Single query combining filter and flag, with the same post-processing as the other hotel
     * lists.
     */
    @Override
    public List<Hotel> hotelWithFlag(Filter filter, boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("hotels were accessed from MainThread");
        }

        List<Hotel> hotels = new ArrayList<>();

        try {
            hotels = new HotelDataSource(context).selectHotelByFilterAndFlag(filter, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Hotel> set = new HashSet<Hotel>();
        set.addAll(hotels);
        hotels.clear();
        hotels.addAll(set);

        for (Hotel hotel : hotels) {
            hotel.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return hotels;
    }

    /**
     * Single hotel by id, or the blank Hotel created beforehand if the lookup throws. Its distance
     * is computed either way.
     */
    @Override
    public Hotel hotel(String id) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("events were accessed from MainThread");
        }

        Hotel hotel = new Hotel();

        try {
            hotel = new HotelDataSource(context).selectHotelById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        hotel.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));

        return hotel;
    }

    /**
     * All restaurants, de-duplicated and with distances. getRestaurantsInRange starts from this
     * list.
     */
    @Override
    public List<Restaurant> restaurants() {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("restaurants were accessed from MainThread");
        }

        List<Restaurant> restaurants = new ArrayList<>();

        try {
            restaurants = new RestaurantDataSource(context).selectAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A restaurant row returned more than once, or two objects that compare equal, become one
        // entry here.
        Set<Restaurant> set = new HashSet<Restaurant>();
        set.addAll(restaurants);
        restaurants.clear();
        restaurants.addAll(set);

        for (Restaurant restaurant : restaurants) {
            restaurant.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return restaurants;
    }

    /**
     * Restaurants for one filter, with an empty list on failure, then de-duplication and distance.
     */
    @Override
    public List<Restaurant> restaurants(Filter filter) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("restaurants were accessed from MainThread");
        }

        List<Restaurant> restaurants = new ArrayList<>();

        try {
            restaurants = new RestaurantDataSource(context).selectRestaurantByFilter(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Restaurant> set = new HashSet<Restaurant>();
        set.addAll(restaurants);
        restaurants.clear();
        restaurants.addAll(set);

        for (Restaurant restaurant : restaurants) {
            restaurant.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return restaurants;
    }

    /**
     * Merges restaurants over the distinct filters. Because one try covers the loop, a failure for
     * one filter skips every filter after it in set order.
     */
    @Override
    public List<Restaurant> restaurants(Filter... filters) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("restaurants were accessed from MainThread");
        }

        List<Restaurant> restaurants = new ArrayList<>();

        Set<Filter> fset = new HashSet<Filter>();
        fset.addAll(Arrays.asList(filters));

        try {
            for (Filter filter : fset) {
                restaurants.addAll(new RestaurantDataSource(context).selectRestaurantByFilter(filter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Restaurant> set = new HashSet<Restaurant>();
        set.addAll(restaurants);
        restaurants.clear();
        restaurants.addAll(set);

        for (Restaurant restaurant : restaurants) {
            restaurant.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return restaurants;
    }

    /**
     * Restaurants from the flag query, post-processed like restaurants().
     */
    @Override
    public List<Restaurant> restaurantsWithFlag(boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("restaurants were accessed from MainThread");
        }

        List<Restaurant> restaurants = new ArrayList<>();

        try {
            restaurants = new RestaurantDataSource(context).selectAllWithFlag(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Restaurant> set = new HashSet<Restaurant>();
        set.addAll(restaurants);
        restaurants.clear();
        restaurants.addAll(set);

        for (Restaurant restaurant : restaurants) {
            restaurant.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return restaurants;
    }

    /**
     * Filter and flag go to one RestaurantDataSource query; the result is de-duplicated and given
     * distances.
     */
    @Override
    public List<Restaurant> restaurantsWithFlag(Filter filter, boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("restaurants were accessed from MainThread");
        }

        List<Restaurant> restaurants = new ArrayList<>();

        try {
            restaurants = new RestaurantDataSource(context).selectRestaurantByFilterAndFlag(filter, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Restaurant> set = new HashSet<Restaurant>();
        set.addAll(restaurants);
        restaurants.clear();
        restaurants.addAll(set);

        for (Restaurant restaurant : restaurants) {
            restaurant.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return restaurants;
    }

    /**
     * Single restaurant by id, falling back to a blank Restaurant when the lookup throws. The
     * distance step runs outside the try, so the fallback gets one too.
     */
    @Override
    public Restaurant restaurant(String id) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("events were accessed from MainThread");
        }

        Restaurant restaurant = new Restaurant();

        try {
            restaurant = new RestaurantDataSource(context).selectRestaurantById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        restaurant.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));

        return restaurant;
    }

    /**
     * All shops, de-duplicated and with distances computed; getShopsInRange builds on it.
     */
    @Override
    public List<Shop> shops() {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("shops were accessed from MainThread");
        }

        List<Shop> shops = new ArrayList<>();

        try {
            shops = new ShopDataSource(context).selectAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After this step the returned list follows HashSet iteration order, so callers that need
        // a stable order must sort it themselves.
        Set<Shop> set = new HashSet<Shop>();
        set.addAll(shops);
        shops.clear();
        shops.addAll(set);

        for (Shop shop : shops) {
            shop.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return shops;
    }

    /**
     * Shops for a single filter, with the usual empty fallback, duplicate removal and distance
     * pass.
     */
    @Override
    public List<Shop> shops(Filter filter) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("shops were accessed from MainThread");
        }

        List<Shop> shops = new ArrayList<>();

        try {
            shops = new ShopDataSource(context).selectShopByFilter(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Shop> set = new HashSet<Shop>();
        set.addAll(shops);
        shops.clear();
        shops.addAll(set);

        for (Shop shop : shops) {
            shop.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return shops;
    }

    /**
     * Shops across several filters. Each distinct filter gets its own ShopDataSource query, and
     * overlaps between filters are removed afterwards.
     */
    @Override
    public List<Shop> shops(Filter... filters) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("shops were accessed from MainThread");
        }

        List<Shop> shops = new ArrayList<>();

        Set<Filter> fset = new HashSet<Filter>();
        fset.addAll(Arrays.asList(filters));

        try {
            for (Filter filter : fset) {
                shops.addAll(new ShopDataSource(context).selectShopByFilter(filter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Shop> set = new HashSet<Shop>();
        set.addAll(shops);
        shops.clear();
        shops.addAll(set);

        for (Shop shop : shops) {
            shop.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return shops;
    }

    /**
     * Shops from the flag query; the flag is handed to ShopDataSource unchanged.
     */
    @Override
    public List<Shop> shopsWithFlag(boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("shops were accessed from MainThread");
        }

        List<Shop> shops = new ArrayList<>();

        try {
            shops = new ShopDataSource(context).selectAllWithFlag(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Shop> set = new HashSet<Shop>();
        set.addAll(shops);
        shops.clear();
        shops.addAll(set);

        for (Shop shop : shops) {
            shop.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return shops;
    }

    /**
     * One query with both filter and flag, then the same de-duplication and distance steps.
     */
    @Override
    public List<Shop> shopsWithFlag(Filter filter, boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("shops were accessed from MainThread");
        }

        List<Shop> shops = new ArrayList<>();

        try {
            shops = new ShopDataSource(context).selectShopByFilterAndFlag(filter, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Shop> set = new HashSet<Shop>();
        set.addAll(shops);
        shops.clear();
        shops.addAll(set);

        for (Shop shop : shops) {
            shop.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return shops;
    }

    /**
     * Single shop by id. If selectShopById throws, the blank Shop made before the try is what gets
     * its distance and is returned.
     */
    @Override
    public Shop shop(String id) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("events were accessed from MainThread");
        }

        Shop shop = new Shop();

        try {
            shop = new ShopDataSource(context).selectShopById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        shop.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));

        return shop;
    }

    /**
     * All sights, de-duplicated and with distances; getSightsInRange and detail(id) build on the
     * sight getters.
     */
    @Override
    public List<Sight> sights() {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("sights were accessed from MainThread");
        }

        List<Sight> sights = new ArrayList<>();

        try {
            sights = new SightDataSource(context).selectAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Collapses sights that compare equal; the first one returned by the query is the one
        // kept.
        Set<Sight> set = new HashSet<Sight>();
        set.addAll(sights);
        sights.clear();
        sights.addAll(set);

        for (Sight sight : sights) {
            sight.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return sights;
    }

    /**
     * Sights matching one filter, or an empty list on failure, then de-duplicated and given
     * distances.
     */
    @Override
    public List<Sight> sights(Filter filter) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("sights were accessed from MainThread");
        }

        List<Sight> sights = new ArrayList<>();

        try {
            sights = new SightDataSource(context).selectSightByFilter(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Sight> set = new HashSet<Sight>();
        set.addAll(sights);
        sights.clear();
        sights.addAll(set);

        for (Sight sight : sights) {
            sight.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return sights;
    }

    /**
     * Union of sights over the distinct filters. Duplicate filter arguments cost no extra query,
     * and a sight matching several filters appears once.
     */
    @Override
    public List<Sight> sights(Filter... filters) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("sights were accessed from MainThread");
        }

        List<Sight> sights = new ArrayList<>();

        Set<Filter> fset = new HashSet<Filter>();
        fset.addAll(Arrays.asList(filters));

        try {
            for (Filter filter : fset) {
                sights.addAll(new SightDataSource(context).selectSightByFilter(filter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Sight> set = new HashSet<Sight>();
        set.addAll(sights);
        sights.clear();
        sights.addAll(set);

        for (Sight sight : sights) {
            sight.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return sights;
    }

    /**
     * Sights from the flag query, followed by the standard duplicate removal and distance
     * computation.
     */
    @Override
    public List<Sight> sightsWithFlag(boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("sights were accessed from MainThread");
        }

        List<Sight> sights = new ArrayList<>();

        try {
            sights = new SightDataSource(context).selectAllWithFlag(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Sight> set = new HashSet<Sight>();
        set.addAll(sights);
        sights.clear();
        sights.addAll(set);

        for (Sight sight : sights) {
            sight.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return sights;
    }

    /**
     * Filter and flag in one SightDataSource query; the post-processing matches the other sight
     * lists.
     */
    @Override
    public List<Sight> sightsWithFlag(Filter filter, boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("sights were accessed from MainThread");
        }

        List<Sight> sights = new ArrayList<>();

        try {
            sights = new SightDataSource(context).selectSightByFilterAndFlag(filter, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Sight> set = new HashSet<Sight>();
        set.addAll(sights);
        sights.clear();
        sights.addAll(set);

        for (Sight sight : sights) {
            sight.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return sights;
    }

    /**
     * Single sight by id, with the blank Sight as the fallback when the lookup throws. detail(id)
     * calls this first among its nine lookups.
     */
    @Override
    public Sight sight(String id) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("events were accessed from MainThread");
        }

        Sight sight = new Sight();

        try {
            sight = new SightDataSource(context).selectSightById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sight.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));

        return sight;
    }

    /**
     * All transports, de-duplicated and with distances; getTransportsInRange builds on it.
     */
    @Override
    public List<Transport> transports() {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("transports were accessed from MainThread");
        }

        List<Transport> transports = new ArrayList<>();

        try {
            transports = new TransportDataSource(context).selectAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Duplicates are removed by Transport's equals and hashCode, and query order is not
        // preserved.
        Set<Transport> set = new HashSet<Transport>();
        set.addAll(transports);
        transports.clear();
        transports.addAll(set);

        for (Transport transport : transports) {
            transport.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return transports;
    }

    /**
     * Transports for one filter, with the same empty-on-failure and post-processing as
     * transports().
     */
    @Override
    public List<Transport> transports(Filter filter) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("transports were accessed from MainThread");
        }

        List<Transport> transports = new ArrayList<>();

        try {
            transports = new TransportDataSource(context).selectTransportByFilter(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Transport> set = new HashSet<Transport>();
        set.addAll(transports);
        transports.clear();
        transports.addAll(set);

        for (Transport transport : transports) {
            transport.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return transports;
    }

    /**
     * Per-filter union of transports. An exception for one filter stops the loop, and what was
     * gathered before it is still de-duplicated and returned.
     */
    @Override
    public List<Transport> transports(Filter... filters) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("transports were accessed from MainThread");
        }

        List<Transport> transports = new ArrayList<>();

        Set<Filter> fset = new HashSet<Filter>();
        fset.addAll(Arrays.asList(filters));

        try {
            for (Filter filter : fset) {
                transports.addAll(new TransportDataSource(context).selectTransportByFilter(filter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Transport> set = new HashSet<Transport>();
        set.addAll(transports);
        transports.clear();
        transports.addAll(set);

        for (Transport transport : transports) {
            transport.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return transports;
    }

    /**
     * Transports from the flag query; the flag is passed straight to TransportDataSource.
     */
    @Override
    public List<Transport> transportsWithFlag(boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("transports were accessed from MainThread");
        }

        List<Transport> transports = new ArrayList<>();

        try {
            transports = new TransportDataSource(context).selectAllWithFlag(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Transport> set = new HashSet<Transport>();
        set.addAll(transports);
        transports.clear();
        transports.addAll(set);

        for (Transport transport : transports) {
            transport.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return transports;
    }

    /**
     * Combines filter and flag through selectTransportByFilterWithFlag, then de-duplicates the
     * result and computes distances.
     */
    @Override
    public List<Transport> transportsWithFlag(Filter filter, boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("transports were accessed from MainThread");
        }

        List<Transport> transports = new ArrayList<>();

        try {
            transports = new TransportDataSource(context).selectTransportByFilterWithFlag(filter, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Transport> set = new HashSet<Transport>();
        set.addAll(transports);
        transports.clear();
        transports.addAll(set);

        for (Transport transport : transports) {
            transport.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return transports;
    }

    /**
     * Single transport by id. If the lookup throws, the blank Transport is returned with its
     * distance computed.
     */
    @Override
    public Transport transport(String id) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("events were accessed from MainThread");
        }

        Transport transport = new Transport();

        try {
            transport = new TransportDataSource(context).selectTransportById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        transport.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));

        return transport;
    }

    /**
     * All cards, de-duplicated and with distances; getCardsInRange builds on it.
     */
    @Override
    public List<Card> cards() {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<Card> cards = new ArrayList<>();

        try {
            cards = new CardDataSource(context).selectAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Equal cards collapse to the first one the query returned, and the list then follows set
        // iteration order.
        Set<Card> set = new HashSet<Card>();
        set.addAll(cards);
        cards.clear();
        cards.addAll(set);

        for (Card card : cards) {
            card.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return cards;
    }

    /**
     * Cards matching a single filter, or an empty list on failure, then de-duplicated and given
     * distances.
     */
    @Override
    public List<Card> cards(Filter filter) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<Card> cards = new ArrayList<>();

        try {
            cards = new CardDataSource(context).selectCardByFilter(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Card> set = new HashSet<Card>();
        set.addAll(cards);
        cards.clear();
        cards.addAll(set);

        for (Card card : cards) {
            card.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return cards;
    }

    /**
     * Cards over several filters, one CardDataSource query per distinct filter, merged and
     * de-duplicated before distances are computed.
     */
    @Override
    public List<Card> cards(Filter... filters) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<Card> cards = new ArrayList<>();

        Set<Filter> fset = new HashSet<Filter>();
        fset.addAll(Arrays.asList(filters));

        try {
            for (Filter filter : fset) {
                cards.addAll(new CardDataSource(context).selectCardByFilter(filter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Card> set = new HashSet<Card>();
        set.addAll(cards);
        cards.clear();
        cards.addAll(set);

        for (Card card : cards) {
            card.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return cards;
    }

    /**
     * Cards from the flag query, post-processed like cards().
     */
    @Override
    public List<Card> cardsWithFlag(boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<Card> cards = new ArrayList<>();

        try {
            cards = new CardDataSource(context).selectAllWithFlag(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Card> set = new HashSet<Card>();
        set.addAll(cards);
        cards.clear();
        cards.addAll(set);

        for (Card card : cards) {
            card.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return cards;
    }

    /**
     * One query combining filter and flag; the result goes through the same duplicate removal and
     * distance pass.
     */
    @Override
    public List<Card> cardsWithFlag(Filter filter, boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<Card> cards = new ArrayList<>();

        try {
            cards = new CardDataSource(context).selectCardByFilterAndFlag(filter, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Card> set = new HashSet<Card>();
        set.addAll(cards);
        cards.clear();
        cards.addAll(set);

        for (Card card : cards) {
            card.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return cards;
    }

    /**
     * Single card by id, with the blank Card returned if the lookup throws. Distance is computed
     * for whichever object results.
     */
    @Override
    public Card card(String id) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("events were accessed from MainThread");
        }

        Card card = new Card();

        try {
            card = new CardDataSource(context).selectCardById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        card.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));

        return card;
    }

    /**
     * All tours, de-duplicated and with distances; getToursInRange starts from this list.
     */
    @Override
    public List<Tour> tours() {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<Tour> tours = new ArrayList<>();

        try {
            tours = new TourDataSource(context).selectAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tours that compare equal become one entry, and the order after this point is the
        // HashSet's.
        Set<Tour> set = new HashSet<Tour>();
        set.addAll(tours);
        tours.clear();
        tours.addAll(set);

        for (Tour tour : tours) {
            tour.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return tours;
    }

    /**
     * Tours for one filter, with an empty fallback, then de-duplication and distances.
     */
    @Override
    public List<Tour> tours(Filter filter) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<Tour> tours = new ArrayList<>();

        try {
            tours = new TourDataSource(context).selectTourByFilter(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Tour> set = new HashSet<Tour>();
        set.addAll(tours);
        tours.clear();
        tours.addAll(set);

        for (Tour tour : tours) {
            tour.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return tours;
    }

    /**
     * Union of tours over the distinct filters. A tour matching several filters is kept once, and
     * a failing query ends the loop with earlier results kept.
     */
    @Override
    public List<Tour> tours(Filter... filters) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<Tour> tours = new ArrayList<>();

        Set<Filter> fset = new HashSet<Filter>();
        fset.addAll(Arrays.asList(filters));

        try {
            for (Filter filter : fset) {
                tours.addAll(new TourDataSource(context).selectTourByFilter(filter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Tour> set = new HashSet<Tour>();
        set.addAll(tours);
        tours.clear();
        tours.addAll(set);

        for (Tour tour : tours) {
            tour.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return tours;
    }

    /**
     * Tours from the flag query, followed by the standard post-processing.
     */
    @Override
    public List<Tour> toursWithFlag(boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<Tour> tours = new ArrayList<>();

        try {
            tours = new TourDataSource(context).selectAllWithFlag(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Tour> set = new HashSet<Tour>();
        set.addAll(tours);
        tours.clear();
        tours.addAll(set);

        for (Tour tour : tours) {
            tour.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return tours;
    }

    /**
     * Filter and flag go to selectTourByFilterWithFlag in one query, then the result is
     * de-duplicated and given distances.
     */
    @Override
    public List<Tour> toursWithFlag(Filter filter, boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<Tour> tours = new ArrayList<>();

        try {
            tours = new TourDataSource(context).selectTourByFilterWithFlag(filter, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Tour> set = new HashSet<Tour>();
        set.addAll(tours);
        tours.clear();
        tours.addAll(set);

        for (Tour tour : tours) {
            tour.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return tours;
    }

    /**
     * Single tour by id, falling back to the blank Tour when the lookup throws.
     */
    @Override
    public Tour tour(String id) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("events were accessed from MainThread");
        }

        Tour tour = new Tour();

        try {
            tour = new TourDataSource(context).selectTourById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tour.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));

        return tour;
    }

    /**
     * All POI tours, de-duplicated and with distances; getPOIToursInRange builds on it.
     */
    @Override
    public List<POITour> poiTours() {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<POITour> poitours = new ArrayList<>();

        try {
            poitours = new POITourDataSource(context).selectAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Equal POI tours collapse to the first one returned, and the list is refilled in set
        // order.
        Set<POITour> set = new HashSet<POITour>();
        set.addAll(poitours);
        poitours.clear();
        poitours.addAll(set);

        for (POITour tour : poitours) {
            tour.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return poitours;
    }

    /**
     * POI tours for one filter, or an empty list if the query throws, then de-duplicated and given
     * distances.
     */
    @Override
    public List<POITour> poiTours(Filter filter) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<POITour> poitours = new ArrayList<>();

        try {
            poitours = new POITourDataSource(context).selectPOITourByFilter(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<POITour> set = new HashSet<POITour>();
        set.addAll(poitours);
        poitours.clear();
        poitours.addAll(set);

        for (POITour tour : poitours) {
            tour.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return poitours;
    }

    /**
     * POI tours across several filters, with one POITourDataSource query per distinct filter and
     * overlaps removed afterwards.
     */
    @Override
    public List<POITour> poiTours(Filter... filters) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<POITour> poitours = new ArrayList<>();

        Set<Filter> fset = new HashSet<Filter>();
        fset.addAll(Arrays.asList(filters));

        try {
            for (Filter filter : fset) {
                poitours.addAll(new POITourDataSource(context).selectPOITourByFilter(filter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<POITour> set = new HashSet<POITour>();
        set.addAll(poitours);
        poitours.clear();
        poitours.addAll(set);

        for (POITour tour : poitours) {
            tour.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return poitours;
    }

    /**
     * POI tours from the flag query; the flag is handed to the data source unchanged.
     */
    @Override
    public List<POITour> poiToursWithFlag(boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<POITour> poitours = new ArrayList<>();

        try {
            poitours = new POITourDataSource(context).selectAllWithFlag(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<POITour> set = new HashSet<POITour>();
        set.addAll(poitours);
        poitours.clear();
        poitours.addAll(set);

        for (POITour tour : poitours) {
            tour.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return poitours;
    }

    /**
     * Single query combining filter and flag, with the same de-duplication and distance steps as
     * the other POI tour lists.
     */
    @Override
    public List<POITour> poitoursWithFlag(Filter filter, boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<POITour> poitours = new ArrayList<>();

        try {
            poitours = new POITourDataSource(context).selectPOITourByFilterWithFlag(filter, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<POITour> set = new HashSet<POITour>();
        set.addAll(poitours);
        poitours.clear();
        poitours.addAll(set);

        for (POITour tour : poitours) {
            tour.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return poitours;
    }

    /**
     * Single POI tour by id, with the blank POITour as the fallback when the lookup throws.
     */
    @Override
    public POITour poiTour(String id) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("events were accessed from MainThread");
        }

        POITour poiTour = new POITour();

        try {
            poiTour = new POITourDataSource(context).selectPOITourById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        poiTour.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));

        return poiTour;
    }

    /**
     * All POIs, de-duplicated and with distances computed from the last known location.
     */
    @Override
    public List<Poi> pois() {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<Poi> pois = new ArrayList<>();

        try {
            pois = new PoiDataSource(context).selectAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Duplicate removal relies on Poi's equals and hashCode, and query order is lost at this
        // step.
        Set<Poi> set = new HashSet<Poi>();
        set.addAll(pois);
        pois.clear();
        pois.addAll(set);

        for (Poi poi : pois) {
            poi.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return pois;
    }

    /**
     * POIs matching one filter, with the usual empty fallback and post-processing.
     */
    @Override
    public List<Poi> pois(Filter filter) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<Poi> pois = new ArrayList<>();

        try {
            pois = new PoiDataSource(context).selectPoiByFilter(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Poi> set = new HashSet<Poi>();
        set.addAll(pois);
        pois.clear();
        pois.addAll(set);

        for (Poi poi : pois) {
            poi.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return pois;
    }

    /**
     * Union of POIs over the distinct filters. A POI matched by more than one filter appears once,
     * and a failing filter stops the remaining queries.
     */
    @Override
    public List<Poi> pois(Filter... filters) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<Poi> pois = new ArrayList<>();

        Set<Filter> fset = new HashSet<Filter>();
        fset.addAll(Arrays.asList(filters));

        try {
            for (Filter filter : fset) {
                pois.addAll(new PoiDataSource(context).selectPoiByFilter(filter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Poi> set = new HashSet<Poi>();
        set.addAll(pois);
        pois.clear();
        pois.addAll(set);

        for (Poi poi : pois) {
            poi.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return pois;
    }

    /**
     * POIs from the flag query, followed by de-duplication and the distance pass.
     */
    @Override
    public List<Poi> poisWithFlag(boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<Poi> pois = new ArrayList<>();

        try {
            pois = new PoiDataSource(context).selectAllWithFlag(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Poi> set = new HashSet<Poi>();
        set.addAll(pois);
        pois.clear();
        pois.addAll(set);

        for (Poi poi : pois) {
            poi.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return pois;
    }

    /**
     * Filter and flag combined in one PoiDataSource query, then de-duplicated and given distances.
     */
    @Override
    public List<Poi> poisWithFlag(Filter filter, boolean flag) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<Poi> pois = new ArrayList<>();

        try {
            pois = new PoiDataSource(context).selectPoiByFilterAndFlag(filter, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Poi> set = new HashSet<Poi>();
        set.addAll(pois);
        pois.clear();
        pois.addAll(set);

        for (Poi poi : pois) {
            poi.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return pois;
    }

    /**
     * Single POI by id; despite sharing the pois name, this overload returns one object, or the
     * blank Poi if the lookup throws.
     */
    @Override
    public Poi pois(String id) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("events were accessed from MainThread");
        }

        Poi poi = new Poi();

        try {
            poi = new PoiDataSource(context).selectPoiById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        poi.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));

        return poi;
    }

    // ---- Slider start ----

    @Override
    public List<Slider> slider() {

        // Returns all slider entries exactly as the data source gives them. Unlike slider(Filter),
        // this result is not de-duplicated, and none of the three slider methods computes a
        // distance.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<Slider> slider = new ArrayList<>();

        try {
            slider = new SliderDataSource(context).selectAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return slider;
    }

    @Override
    public List<Slider> slider(Filter filter) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<Slider> slider = new ArrayList<>();

        try {
            slider = new SliderDataSource(context).selectSliderByFilter(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Slider entries for one filter are de-duplicated here, but they get no distance
        // calculation.
        Set<Slider> set = new HashSet<Slider>();
        set.addAll(slider);
        slider.clear();
        slider.addAll(set);

        return slider;
    }

    /**
     * Per-filter union built like videos(Filter...): distinct filters are queried once each, and
     * overlapping entries are removed, without the distance step.
     */
    @Override
    public List<Slider> slider(Filter... filters) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<Slider> slider = new ArrayList<>();

        Set<Filter> fset = new HashSet<Filter>();
        fset.addAll(Arrays.asList(filters));

        try {
            for (Filter filter : fset) {
                slider.addAll(new SliderDataSource(context).selectSliderByFilter(filter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Slider> set = new HashSet<Slider>();
        set.addAll(slider);
        slider.clear();
        slider.addAll(set);

        return slider;
    }

    // ---- Slider end ----

    @Override
    public void addFavorite(ApiDetailModel model) {

        // Acts only when the model is not already a favorite, so a second call for the same model
        // writes nothing. The model's own row is rewritten with isFavorite set to true, then a
        // Favorite row keyed by model.id() and tagged with a content-type string is stored. There
        // is no main-thread guard or try/catch, so database work runs on the caller's thread and
        // exceptions propagate.
        if (!model.isFavorite) {

            List<Favorite> favorites = new ArrayList<>();
            // Set before the type-specific update, so the rewritten content row already carries
            // the favorite flag.
            model.isFavorite = true;
            Favorite favorite = new Favorite(model.id());

            // The first matching instanceof branch wins. If one of these model classes extends
            // another, the subclass test must stay above its parent's, as POITour is tested before
            // Tour.
            if (model instanceof Hotel) {

                favorite.contentType = HOTEL;

                List<Hotel> hotels = new ArrayList<>();
                hotels.add((Hotel) model);
                new HotelDataSource(context).update(hotels);

            } else if (model instanceof Restaurant) {

                favorite.contentType = RESTAURANT;

                List<Restaurant> restaurants = new ArrayList<>();
                restaurants.add((Restaurant) model);
                new RestaurantDataSource(context).update(restaurants);

            } else if (model instanceof Event) {

                favorite.contentType = EVENT;

                List<Event> events = new ArrayList<>();
                events.add((Event) model);
                new EventDataSource(context).update(events);

            } else if (model instanceof Shop) {

                favorite.contentType = SHOP;

                List<Shop> shops = new ArrayList<>();
                shops.add((Shop) model);
                new ShopDataSource(context).update(shops);

            } else if (model instanceof Sight) {

                favorite.contentType = SIGHT;

                List<Sight> sights = new ArrayList<>();
                sights.add((Sight) model);
                new SightDataSource(context).update(sights);

            } else if (model instanceof Transport) {

                favorite.contentType = TRANSPORT;

                List<Transport> transports = new ArrayList<>();
                transports.add((Transport) model);
                new TransportDataSource(context).update(transports);

            } else if (model instanceof Card) {

                favorite.contentType = CARD;

                List<Card> cards = new ArrayList<>();
                cards.add((Card) model);
                new CardDataSource(context).update(cards);

            } else if (model instanceof POITour) {

                favorite.contentType = POITOUR;

                List<POITour> poiTours = new ArrayList<>();
                poiTours.add((POITour) model);
                new POITourDataSource(context).update(poiTours);

            } else if (model instanceof Tour) {

                favorite.contentType = TOUR;

                List<Tour> tours = new ArrayList<>();
                tours.add((Tour) model);
                new TourDataSource(context).update(tours);

            } else if (model instanceof Poi) {

                favorite.contentType = POI;

                List<Poi> pois = new ArrayList<>();
                pois.add((Poi) model);
                new PoiDataSource(context).update(pois);

            }

            // Reached for every model, including one that matched no branch above. Such a favorite
            // keeps whatever contentType the Favorite constructor set; castObject later resolves
            // it to null if that is null, or to a blank model if it is an unknown tag.
            favorites.add(favorite);
            new FavoriteDataSource(context).update(favorites);
        }
    }

    /**
     * Clears the favorite flag on the model, persists it through updateFavorite, then deletes the
     * Favorite row by model.id(). It does not check isFavorite first, so a model that was never a
     * favorite still has its row rewritten and a delete issued for its id.
     */
    @Override
    public void deleteFavorite(ApiDetailModel model) {

        List<String> ids = new ArrayList<>();
        model.isFavorite = false;
        updateFavorite(model);
        ids.add(model.id());

        new FavoriteDataSource(context).delete(ids);
    }

    /**
     * Writes the model back through the data source for its concrete type, using the same
     * instanceof order as addFavorite. A model of any type not listed is not written.
     */
    private void updateFavorite(ApiDetailModel model) {

        if (model instanceof Hotel) {

            List<Hotel> hotels = new ArrayList<>();
            hotels.add((Hotel) model);
            new HotelDataSource(context).update(hotels);

        } else if (model instanceof Restaurant) {

            List<Restaurant> restaurants = new ArrayList<>();
            restaurants.add((Restaurant) model);
            new RestaurantDataSource(context).update(restaurants);

        } else if (model instanceof Event) {

            List<Event> events = new ArrayList<>();
            events.add((Event) model);
            new EventDataSource(context).update(events);

        } else if (model instanceof Shop) {

            List<Shop> shops = new ArrayList<>();
            shops.add((Shop) model);
            new ShopDataSource(context).update(shops);

        } else if (model instanceof Sight) {

            List<Sight> sights = new ArrayList<>();
            sights.add((Sight) model);
            new SightDataSource(context).update(sights);

        } else if (model instanceof Transport) {

            List<Transport> transports = new ArrayList<>();
            transports.add((Transport) model);
            new TransportDataSource(context).update(transports);

        } else if (model instanceof Card) {

            List<Card> cards = new ArrayList<>();
            cards.add((Card) model);
            new CardDataSource(context).update(cards);

        } else if (model instanceof POITour) {

            List<POITour> poiTours = new ArrayList<>();
            poiTours.add((POITour) model);
            new POITourDataSource(context).update(poiTours);

        } else if (model instanceof Tour) {

            List<Tour> tours = new ArrayList<>();
            tours.add((Tour) model);
            new TourDataSource(context).update(tours);

        } else if (model instanceof Poi) {

            List<Poi> pois = new ArrayList<>();
            pois.add((Poi) model);
            new PoiDataSource(context).update(pois);
        }
    }

    /**
     * Resolves every stored Favorite to its full content model through castObject and drops
     * favorites whose content type is null. The results are de-duplicated and given distances.
     */
    @Override
    public List<ApiDetailModel> favorites() {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("cards were accessed from MainThread");
        }

        List<ApiDetailModel> models = new ArrayList<>();

        try {
            List<Favorite> favorites = new FavoriteDataSource(context).selectAll();

            // If castObject throws for one favorite, the loop stops, and only the models resolved
            // before it are returned.
            for (Favorite favorite : favorites) {
                ApiDetailModel model = castObject(favorite);

                if (model != null) {
                    models.add(model);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Two favorites resolving to equal models leave one entry, and the order after this step
        // is the HashSet's.
        Set<ApiDetailModel> set = new HashSet<ApiDetailModel>();
        set.addAll(models);
        models.clear();
        models.addAll(set);

        for (ApiDetailModel apiDetailModel : models) {
            apiDetailModel.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return models;
    }

    /**
     * Looks up one favorite and resolves it to its content model. If the lookup throws or the
     * favorite has no content type, the blank ApiDetailModel is returned with its distance computed.
     */
    @Override
    public ApiDetailModel favorite(String id) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("events were accessed from MainThread");
        }

        // Blank fallback that is kept when castObject returns null. A favorite with an
        // unrecognised tag does not reach it, because castObject's default branch already returns
        // its own blank model.
        ApiDetailModel model = new ApiDetailModel();

        try {
            ApiDetailModel found = castObject(new FavoriteDataSource(context).selectFavoriteById(id));
            if (found != null) {
                model = found;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        model.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));

        return model;
    }

    /**
     * Maps a Favorite back to its content by switching on the stored type tag and selecting by the
     * favorite's id from that type's data source. The null check is needed because a switch on a
     * null String throws NullPointerException. An unknown tag returns a new blank ApiDetailModel
     * rather than null, so favorites() keeps such entries while skipping null-typed ones. There is
     * no main-thread guard here and no exception handling.
     */
    public ApiDetailModel castObject(Favorite favorite) {

        if (favorite.contentType == null) {
            return null;
        }

        switch (favorite.contentType) {

            case HOTEL:
                return new HotelDataSource(this.context).selectHotelById(favorite.id());

            case RESTAURANT:
                return new RestaurantDataSource(this.context).selectRestaurantById(favorite.id());

            case EVENT:
                return new EventDataSource(this.context).selectEventById(favorite.id());

            case SHOP:
                return new ShopDataSource(this.context).selectShopById(favorite.id());

            case SIGHT:
                return new SightDataSource(this.context).selectSightById(favorite.id());

            case TRANSPORT:
                return new TransportDataSource(this.context).selectTransportById(favorite.id());

            case CARD:
                return new CardDataSource(this.context).selectCardById(favorite.id());

            case TOUR:
                return new TourDataSource(this.context).selectTourById(favorite.id());

            case POITOUR:
                return new POITourDataSource(this.context).selectPOITourById(favorite.id());

            case POI:
                return new PoiDataSource(this.context).selectPoiById(favorite.id());

            default:
                return new ApiDetailModel();
        }
    }

    /**
     * Runs a text search against ten content data sources and merges the hits into one HashSet, so
     * an item returned by more than one source is kept once. The merged hits are sorted through
     * SortHelper and given distances.
     */
    @Override
    public List<ApiDetailModel> search(String searchString) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new DatabaseAccessOnMainThreadException("search were accessed from MainThread");
        }

        Set<ApiDetailModel> results = new HashSet<>();

        // One try covers every source, so a failure in one source skips it and all sources after
        // it. Hits gathered before the failure are still sorted and returned.
        try {

            results.addAll(new CardDataSource(context).selectCardByString(searchString));
            results.addAll(new EventDataSource(context).selectEventByString(searchString));
            results.addAll(new HotelDataSource(context).selectHotelByString(searchString));
            results.addAll(new POITourDataSource(context).selectPOITourByString(searchString));
            results.addAll(new RestaurantDataSource(context).selectRestaurantByString(searchString));
            results.addAll(new ShopDataSource(context).selectShopByString(searchString));
            results.addAll(new SightDataSource(context).selectSightByString(searchString));
            results.addAll(new PoiDataSource(context).selectPoiByString(searchString));
            results.addAll(new TourDataSource(context).selectTourByString(searchString));
            results.addAll(new TransportDataSource(context).selectTransportByString(searchString));

        } catch (Exception e) {
            e.printStackTrace();
        }

        List<ApiDetailModel> elements = new ArrayList<>();
        elements.addAll(results);

        // Sorting happens after the copy to a list, because the HashSet has no order. The two
        // boolean flags are passed to SortHelper as given.
        SortHelper.sortAlphabetically(elements, true, false);

        // The location is read once and reused for every result, unlike the list methods, which
        // read it again for each item.
        LatLng currentLocation = Settings.getLastKnownLocation(context);

        for (ApiDetailModel model : elements) {
            model.calculateDistanceToCurrentLocation(currentLocation);
        }

        return elements;
    }

    /**
     * Builds on restaurants(), so its main-thread guard and de-duplication apply. Distances are
     * then recomputed, and SortHelper picks the restaurants within the given distance of the last
     * known location.
     */
    @Override
    public List<Restaurant> getRestaurantsInRange(int distance) {
        List<Restaurant> restaurants = restaurants();

        // restaurants() already set each distance; this loop repeats it with a fresh location read
        // just before the range selection.
        for (Restaurant restaurant : restaurants) {
            restaurant.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return SortHelper.getAllRestaurantsInRange(restaurants, Settings.getLastKnownLocation(context), distance);
    }

    /**
     * Cards within the given distance. cards() supplies the de-duplicated list, distances are
     * refreshed, and SortHelper applies the range to the last known location.
     */
    @Override
    public List<Card> getCardsInRange(int distance) {
        List<Card> cards = cards();

        for (Card card : cards) {
            card.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return SortHelper.getAllCardsInRange(cards, Settings.getLastKnownLocation(context), distance);
    }

    /**
     * Events within range, following the same pattern: events() supplies the list, distances are
     * recomputed, and SortHelper performs the selection.
     */
    @Override
    public List<Event> getEventInRange(int distance) {
        List<Event> events = events();

        for (Event event : events) {
            event.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return SortHelper.getAllEventsInRange(events, Settings.getLastKnownLocation(context), distance);
    }

    /**
     * Hotels within range, starting from hotels() and handing the refreshed list plus the current
     * location and distance to SortHelper.
     */
    @Override
    public List<Hotel> getHotelInRange(int distance) {
        List<Hotel> hotels = hotels();

        for (Hotel hotel : hotels) {
            hotel.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return SortHelper.getAllHotelsInRange(hotels, Settings.getLastKnownLocation(context), distance);
    }

    /**
     * Shops within range. The main-thread guard comes from shops(), and the range test is done by
     * SortHelper.
     */
    @Override
    public List<Shop> getShopsInRange(int distance) {
        List<Shop> shops = shops();

        for (Shop shop : shops) {
            shop.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return SortHelper.getAllShopsInRange(shops, Settings.getLastKnownLocation(context), distance);
    }

    /**
     * Transports within range, with the distances from transports() refreshed before SortHelper
     * selects them.
     */
    @Override
    public List<Transport> getTransportsInRange(int distance) {
        List<Transport> transports = transports();

        for (Transport transport : transports) {
            transport.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return SortHelper.getAllTransportsInRange(transports, Settings.getLastKnownLocation(context), distance);
    }

    /**
     * POI tours within range, built from poiTours() and filtered by SortHelper against the last
     * known location.
     */
    @Override
    public List<POITour> getPOIToursInRange(int distance) {
        List<POITour> tours = poiTours();

        for (POITour poiTour : tours) {
            poiTour.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return SortHelper.getAllPOIToursInRange(tours, Settings.getLastKnownLocation(context), distance);
    }

    /**
     * Tours within range. The tours() list gets fresh distances, then SortHelper keeps the tours
     * inside the distance.
     */
    @Override
    public List<Tour> getToursInRange(int distance) {
        List<Tour> tours = tours();

        for (Tour tour : tours) {
            tour.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return SortHelper.getAllToursInRange(tours, Settings.getLastKnownLocation(context), distance);
    }

    /**
     * Sights within range, built from sights() with refreshed distances and filtered by
     * SortHelper.
     */
    @Override
    public List<Sight> getSightsInRange(int distance) {
        List<Sight> sights = sights();

        for (Sight sight : sights) {
            sight.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return SortHelper.getAllSightsInRange(sights, Settings.getLastKnownLocation(context), distance);
    }

    /**
     * Looks the id up in nine content types and returns every match, because the same id can
     * appear in more than one type. Each getter carries its own main-thread guard, so this method
     * must also run off the main thread.
     */
    @Override
    public List<ApiDetailModel> detail(String id) {
        List<ApiDetailModel> models = new ArrayList<>();
        Set<ApiDetailModel> set = new HashSet<>();

        Sight sight = sight(id);
        // Each lookup result is kept only when its title is non-null, and the set also drops
        // results that compare equal.
        if (sight.title != null) { set.add(sight); }

        Hotel hotel = hotel(id);
        if (hotel.title != null) { set.add(hotel); }

        Restaurant restaurant = restaurant(id);
        if (restaurant.title != null) { set.add(restaurant); }

        Shop shop = shop(id);
        if (shop.title != null) { set.add(shop); }

        Event event = event(id);
        if (event.title != null) { set.add(event); }

        Transport transport = transport(id);
        if (transport.title != null) { set.add(transport); }

        Card card = card(id);
        if (card.title != null) { set.add(card); }

        POITour poiTour = poiTour(id);
        if (poiTour.title != null) { set.add(poiTour); }

        Tour tour = tour(id);
        if (tour.title != null) { set.add(tour); }

        // The list takes the set's iteration order, not the order of the lookups above.
        models.addAll(set);

        for (ApiDetailModel model : models) {
            model.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));
        }

        return models;
    }

    /**
     * Dispatches to the single-item getter for the given type constant; the case labels must be
     * compile-time int constants declared on each model class. An unmatched detailType returns a
     * blank ApiDetailModel, which still gets a distance computed.
     */
    @Override
    public ApiDetailModel detail(String id, int detailType) {

        ApiDetailModel element = new ApiDetailModel();

        switch (detailType) {
            case Event.TYPE:
                element = event(id);
                break;

            case Transport.TYPE:
                element = transport(id);
                break;

            case Card.TYPE:
                element = card(id);
                break;

            case Tour.TYPE:
                element = tour(id);
                break;

            case POITour.TYPE:
                element = poiTour(id);
                break;

            case Hotel.TYPE:
                element = hotel(id);
                break;

            case Restaurant.TYPE:
                element = restaurant(id);
                break;

            case Sight.TYPE:
                element = sight(id);
                break;

            case Shop.TYPE:
                element = shop(id);
                break;
        }

        // For a matched type the getter has already computed the distance; this recomputes it with
        // a fresh location read.
        element.calculateDistanceToCurrentLocation(Settings.getLastKnownLocation(context));

        return element;
    }
}
