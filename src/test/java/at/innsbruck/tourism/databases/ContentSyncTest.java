/*
 * Runs the data layer end to end against a ContentServer that serves a temporary copy of the JSON
 * data file. The repository fetches a sync, syncAndStore hands each container's delete and update
 * lists to its DataSource, and the DataProvider reads the stored rows back. setUp copies the file,
 * sets innsbruck.content.url to the server before the repository is obtained, and clears the
 * provider singleton, so every test starts with a fresh server, file and provider. Repository
 * calls go through await, which pumps the main looper until the callback fires, while provider
 * reads go through read on the single worker thread. aLaterSyncUpdatesAndDeletes edits the data
 * file between two syncs to produce changes.
 */
package at.innsbruck.tourism.databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import at.innsbruck.tourism.ApiConfiguration;
import at.innsbruck.tourism.data.InnsbruckRepository;
import at.innsbruck.tourism.data.InnsbruckRepositoryFactory;
import at.innsbruck.tourism.data.source.remote.RouteListEntity;
import at.innsbruck.tourism.domain.interfaces.RouteList;
import at.innsbruck.tourism.domain.interfaces.Sync;
import at.innsbruck.tourism.helper.SortHelper;
import at.innsbruck.tourism.interfaces.DataProvider;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.ApiModel;
import at.innsbruck.tourism.network.models.ApiModelContainer;
import at.innsbruck.tourism.network.models.Card;
import at.innsbruck.tourism.network.models.Content;
import at.innsbruck.tourism.network.models.Event;
import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.Hotel;
import at.innsbruck.tourism.network.models.Mask;
import at.innsbruck.tourism.network.models.Route;
import at.innsbruck.tourism.network.models.Sight;
import at.innsbruck.tourism.network.models.TitleItem;
import at.innsbruck.tourism.network.models.Tour;
import at.innsbruck.tourism.network.models.Transport;
import at.innsbruck.tourism.utils.InternalFilesUtil;
import at.innsbruck.tourism.utils.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.melvitra.support.webservices.v2.DetailLoadedCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import standin.content.ContentServer;

/**
 * The data layer as the app joins it: the repository fetches from the content stand-in, the
 * DataSources store the answer the way SyncService does, InnsbruckDataProvider reads it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentSyncTest {

    /**
     * One background thread for every provider read; read submits to it and blocks on the future,
     * so reads run one after another and never on the main thread.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Gson gson = new Gson();
    private Context context;
    /**
     * A copy of the served data file, so a test can rewrite it without touching the checked-in
     * file under stubs.
     */
    private Path dataFile;
    private ContentServer server;
    private InnsbruckRepository repository;
    private DataProvider data;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        dataFile = Files.createTempFile("content", ".json");
        // REPLACE_EXISTING is needed because createTempFile has already created the empty target,
        // and a plain copy would fail on it.
        Files.copy(Paths.get("stubs/server/data/content.json"), dataFile,
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server = ContentServer.start(0, dataFile);
        // Set before InnsbruckRepositoryFactory.get so that the repository obtained next is
        // pointed at this test's server address.
        System.setProperty("innsbruck.content.url", server.baseUrl());
        repository = InnsbruckRepositoryFactory.get();
        // The provider keeps the first context it was given; each test has a new application.
        Field instance = InnsbruckDataProvider.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        // Passing null as the target works because ourInstance is static; with it null,
        // getInstance below builds a provider on this test's context.
        instance.set(null, null);
        data = InnsbruckDataProvider.getInstance(context);
    }

    @After
    public void tearDown() throws Exception {
        // The server stops first, then queued worker reads are dropped, and the file it served is
        // deleted last.
        server.stop();
        worker.shutdownNow();
        Files.deleteIfExists(dataFile);
    }

    @Test
    public void syncStoresEveryContentTypeWithTheValuesSent() throws Exception {
        Sync sync = syncAndStore();
        assertTrue(sync.isFullSync());

        // These counts are those of the entries in the served data file, each list read through
        // the provider on the worker.
        assertEquals(12, read(data::masks).size());
        assertEquals(5, read(data::hotels).size());
        assertEquals(5, read(data::restaurants).size());
        assertEquals(4, read(data::shops).size());
        assertEquals(7, read(data::sights).size());
        assertEquals(5, read(data::events).size());
        assertEquals(3, read(data::transports).size());
        assertEquals(2, read(data::tours).size());
        assertEquals(2, read(data::cards).size());
        assertEquals(2, read(data::poiTours).size());
        assertEquals(4, read(data::slider).size());
        assertEquals(4, read(data::pois).size());
        assertEquals(2, read(data::videos).size());

        // One stored hotel is compared field by field with what was sent: title, stars, latitude
        // within 1e-9, highlight and its single filter id.
        Hotel hotel = read(() -> data.hotel("41001"));
        assertEquals("Hotel Goldener Adler", hotel.title);
        assertEquals(4, (int) hotel.stars);
        assertEquals(47.268, hotel.latitude, 1e-9);
        assertTrue(hotel.highlight);
        assertEquals(Arrays.asList("201"), hotel.filter);

        Event event = read(() -> data.event("33001"));
        assertEquals(1798819200000L, (long) event.startdate);
        // enddate and location are taken from the sent JSON through sent, so the check follows the
        // data file instead of repeating its values.
        assertEquals(sent("events", "33001").get("enddate").getAsLong(), (long) event.enddate);
        assertEquals(sent("events", "33001").get("location").getAsString(), event.location);

        Transport transport = read(() -> data.transport("34002"));
        assertEquals(4, transport.stops.size());
        assertEquals("AT", transport.stops.get(0).country);
        assertTrue(transport.highlight);

        Tour tour = read(() -> data.tour("36002"));
        assertEquals(3, tour.pois.size());
        assertEquals(3, tour.viaPlaces.size());
        assertEquals(2, read(() -> data.poiTour("37002")).pois.size());
        Card card = read(() -> data.card("35001"));
        assertEquals(7635, (int) card.type);
        // Sent with no filters, it comes back with none.
        assertTrue(card.filter.isEmpty());

        // Nothing changed since: the check request of the next start finds no changes.
        long changed = data.changed(context) + 1;
        // The type witness is needed because T cannot be inferred from the lambda alone; changed
        // is one past the newest stored value, so zero changes means the store matches the file.
        assertEquals(0, ContentSyncTest.<Sync>await(cb -> repository.sync(true, changed, cb)).changes());
    }

    @Test
    public void readsByMaskFilterFlagSearchAndDetail() throws Exception {
        syncAndStore();

        Mask sightseeing = read(() -> data.mask(ApiConfiguration.Ids.SIGHTSEEING));
        List<Filter> filters = read(() -> data.filters(sightseeing));
        // The sightseeing mask's filters come in the order 101, 102, 103, so get(0) below is the
        // museums filter and get(2) the views filter.
        assertEquals(Arrays.asList("101", "102", "103"), ids(filters));
        assertEquals(6, read(data::experienceMasks).size());

        Filter museums = filters.get(0);
        // sorted makes the check independent of the order sights(filter) returns.
        assertEquals(Arrays.asList("43002", "43003", "43005"), sorted(ids(read(() -> data.sights(museums)))));
        Filter views = filters.get(2);
        assertEquals(Arrays.asList("43006"), ids(read(() -> data.sightsWithFlag(views, true))));

        // Every list with the flag: sights and restaurants leave out the one without it, all
        // transports and cards carry it and come back as what they are.
        assertEquals(6, read(() -> data.sightsWithFlag(true)).size());
        assertEquals(4, read(() -> data.restaurantsWithFlag(true)).size());
        assertEquals(3, read(() -> data.transportsWithFlag(true)).size());
        List<Card> cards = read(() -> data.cardsWithFlag(true));
        assertEquals(Arrays.asList("35001", "35002"), sorted(ids(cards)));
        assertEquals("Innsbruck Card 24 Stunden", read(() -> data.card("35001")).title);
        Card card = cards.get(0);
        // Updating a stored card replaces its filter list, so cardsWithFlag for filter 801
        // afterwards finds only this card.
        card.filter = Arrays.asList("801");
        new CardDataSource(context).update(Arrays.asList(card));
        assertEquals(Arrays.asList(card.id()), ids(read(() -> data.cardsWithFlag(new Filter("801"), true))));
        // One empty entry comes back as one, not as no filters.
        card.filter = Arrays.asList("");
        new CardDataSource(context).update(Arrays.asList(card));
        assertEquals(Arrays.asList(""), read(() -> data.card(card.id())).filter);

        List<ApiDetailModel> found = read(() -> data.search("hofkirche"));
        // Search hits are compared in returned order: the tour 36002 before the sight 43004.
        assertEquals(Arrays.asList("36002", "43004"), ids(found));

        // The two-argument detail returns one model; the one-argument form returns a list, here
        // holding only 36001.
        ApiDetailModel detail = read(() -> data.detail("42004", 7642));
        assertEquals("Bergrestaurant Seegrube", detail.title);
        assertEquals(Arrays.asList("36001"), ids(read(() -> data.detail("36001"))));
    }

    @Test
    public void favouritesAreAddedListedAndRemoved() throws Exception {
        syncAndStore();
        Hotel hotel = read(() -> data.hotel("41002"));
        Event event = read(() -> data.event("33002"));

        data.addFavorite(hotel);
        data.addFavorite(event);
        List<ApiDetailModel> favorites = read(data::favorites);
        // Favourites of different types come back in one list; sorted removes the order from the
        // check.
        assertEquals(Arrays.asList("33002", "41002"), sorted(ids(favorites)));
        // The flag is seen on a fresh read of the hotel, so addFavorite stores it and does not
        // only mark the object passed in.
        assertTrue(read(() -> data.hotel("41002")).isFavorite);

        data.deleteFavorite(hotel);
        assertEquals(Arrays.asList("33002"), ids(read(data::favorites)));
        assertFalse(read(() -> data.hotel("41002")).isFavorite);
        // One no longer kept looks up as a blank model.
        assertEquals("33002", read(() -> data.favorite("33002")).id());
        assertNull(read(() -> data.favorite("41002")).id());
    }

    @Test
    public void selectsInsideABoundingBoxAndInRangeNearestFirst() throws Exception {
        syncAndStore();
        // Standing at the Goldenes Dachl.
        Settings.updateLastKnownLocation(context, new LatLng(47.26858, 11.39327));

        // The five sights within 500 of the stored location come back nearest first, so this list
        // is compared unsorted; 43005 and 43006 lie outside the range.
        assertEquals(Arrays.asList("43001", "43007", "43002", "43004", "43003"),
                ids(read(() -> data.getSightsInRange(500))));
        // With 150 only two hotels are near enough.
        assertEquals(Arrays.asList("41001", "41004"), ids(read(() -> data.getHotelInRange(150))));

        LatLngBounds oldTown = new LatLngBounds.Builder()
                .include(new LatLng(47.2660, 11.3900))
                .include(new LatLng(47.2700, 11.3970))
                .build();
        List<Sight> sights = read(data::sights);
        // The bounding box helper filters the given list without the provider; sorting removes its
        // order from the check.
        assertEquals(Arrays.asList("43001", "43002", "43003", "43004", "43007"),
                sorted(ids(SortHelper.getAllSightsInsideBoundingBox(sights, oldTown))));
        assertEquals(Arrays.asList("34003"),
                ids(SortHelper.getAllTransportsInsideBoundingBox(read(data::transports), oldTown)));
    }

    @Test
    public void aLaterSyncUpdatesAndDeletes() throws Exception {
        syncAndStore();
        // 1000 past the newest stored change, so every entry edited below is newer than the store
        // and the next sync with changed plus one picks it up.
        long later = data.changed(context) + 1000;

        // The file is edited in place as JSON, and the server answers the next sync from the
        // changed file.
        JsonObject file = gson.fromJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject content = file.getAsJsonObject("content");
        JsonObject hotel = item(content, "hotels", "41001");
        hotel.addProperty("title", "Hotel Goldener Adler Innsbruck");
        hotel.addProperty("changed", later);
        // An unchanged transport sent again keeps its three stops.
        item(content, "transport", "34001").addProperty("changed", later);
        JsonObject tour = item(content, "tours", "36002");
        tour.addProperty("changed", later);
        // The tour gets a fourth via place, loses its first poi and has its first via place
        // renamed, all in one update.
        tour.getAsJsonArray("viaplaces").add(gson.toJsonTree(new ViaPlace("43003", "Tiroler Volkskunstmuseum")));
        tour.getAsJsonArray("pois").remove(0);
        tour.getAsJsonArray("viaplaces").get(0).getAsJsonObject().addProperty("title", "Das Goldene Dachl");
        JsonObject poiTour = item(content, "poitours", "37002");
        poiTour.addProperty("changed", later);
        poiTour.getAsJsonArray("pois").get(0).getAsJsonObject().addProperty("title", "Parkgarage Altstadt Nord");
        poiTour.getAsJsonArray("pois").add(gson.toJsonTree(new ViaPlace("45003", "Aussichtspunkt Hungerburg")));
        JsonObject deletion = new JsonObject();
        deletion.addProperty("itemid", "43001");
        deletion.addProperty("changed", later);
        // A delete entry carries only itemid and changed; store hands the sights delete list to
        // SightDataSource.delete.
        content.getAsJsonObject("sights").getAsJsonArray("delete").add(deletion);
        Files.write(dataFile, gson.toJson(file).getBytes(StandardCharsets.UTF_8));

        Sync sync = syncAndStore();
        // Five changes: hotel 41001, transport 34001, tour 36002, poi tour 37002 and the deletion
        // of sight 43001.
        assertEquals(5, sync.changes());

        assertEquals("Hotel Goldener Adler Innsbruck", read(() -> data.hotel("41001")).title);
        assertEquals(5, read(data::hotels).size());
        // A deleted sight reads as a model without a title, not as null.
        assertNull(read(() -> data.sight("43001")).title);
        // Seven sights less the deleted one.
        assertEquals(6, read(data::sights).size());
        assertEquals(3, read(() -> data.transport("34001")).stops.size());
        Tour stored = read(() -> data.tour("36002"));
        // Three via places plus the added one, the first now renamed.
        assertEquals(4, stored.viaPlaces.size());
        assertEquals("Das Goldene Dachl", stored.viaPlaces.get(0).title);
        List<TitleItem> pois = read(() -> data.poiTour("37002")).pois;
        // Two pois plus the added one, the first renamed.
        assertEquals(3, pois.size());
        assertEquals("Parkgarage Altstadt Nord", pois.get(0).title);
        // With the first poi removed, 43002 and 43004 remain.
        assertEquals(Arrays.asList("43002", "43004"), sorted(ids(stored.pois)));
        // changed now reports the value given to the edited entries, the newest in the store.
        assertEquals(later, (long) data.changed(context));
    }

    @Test
    public void geoFetchesTheRoutesOfATourAndTheFileKeepsThem() throws Exception {
        // geo needs no sync before it: the routes of tour 36001 come straight from the server.
        RouteList routes = await(cb -> repository.geo("36001", cb));
        assertEquals(200, routes.code());
        assertFalse(routes.routes().isEmpty());
        assertTrue(routes.routes().get(0).coordinates.size() > 1);

        // The offline screen keeps the answer as a file and reads it back.
        InternalFilesUtil<RouteList> file = new InternalFilesUtil<>(context, "routes", "route_36001.json");
        // Nothing saved yet, so loading gives null.
        assertNull(file.loadRoutes(RouteListEntity.class));
        file.save(routes);
        RouteListEntity saved = (RouteListEntity) file.loadRoutes(RouteListEntity.class);
        assertEquals(routes.routes().size(), saved.routes().size());
        assertEquals(routes.routes().get(0).coordinates, saved.routes().get(0).coordinates);
        // Route.deserialize reads routes in the same form.
        List<Route> parsed = Route.deserialize(gson.toJson(routes.routes()));
        // Needs at least two routes, the second with three or more coordinates; route type and
        // altitude have to survive the JSON round trip.
        assertEquals(routes.routes().get(1).routeType, parsed.get(1).routeType);
        assertEquals(routes.routes().get(1).coordinates.get(2).altitude, parsed.get(1).coordinates.get(2).altitude, 0);
        // deleteFolder removes the saved file, so loading gives null again.
        file.deleteFolder();
        assertNull(file.loadRoutes(RouteListEntity.class));

        // For tour 36002 the answer carries code 404 instead of 200.
        assertEquals(404, ContentSyncTest.<RouteList>await(cb -> repository.geo("36002", cb)).code());
    }

    @Test
    public void sortRulesOrderByTitleHighlightAndDistance() {
        Sight a = sight("1", "Ambras", 47.2563, 11.4341, false);
        Sight b = sight("2", "Bergisel", 47.2486, 11.3997, true);
        Sight c = sight("3", "Dachl", 47.26858, 11.39327, false);
        List<ApiDetailModel> list = new ArrayList<>(Arrays.asList(c, a, b));

        // The first flag picks the direction: true gives Ambras, Bergisel, Dachl by title, and
        // false reverses it.
        SortHelper.sortAlphabetically(list, true, false);
        assertEquals(Arrays.asList("1", "2", "3"), ids(list));
        SortHelper.sortAlphabetically(list, false, false);
        assertEquals(Arrays.asList("3", "2", "1"), ids(list));
        // Highlighted items first, each group in its own order.
        SortHelper.sortAlphabetically(list, true, true);
        // Only Bergisel is highlighted, so it leads and Ambras and Dachl follow in title order.
        assertEquals(Arrays.asList("2", "1", "3"), ids(list));
        // From a point beside the Dachl: Dachl is about 60 m away, Bergisel about 2.3 km and
        // Ambras about 3.3 km, giving 3, 2, 1.
        SortHelper.sortAllByDistance(list, new LatLng(47.2690, 11.3940), false);
        assertEquals(Arrays.asList("3", "2", "1"), ids(list));
    }

    // ---------------------------------------------------------------------------------------

    /** Fetches the changes since the newest stored item and stores them as SyncService does. */
    private Sync syncAndStore() throws Exception {
        long changed = data.changed(context) + 1;
        Sync sync = await(cb -> repository.sync(false, changed, cb));
        assertNotNull(sync);
        Content content = sync.content();
        // Filters and masks are stored before the content types, each through its own DataSource.
        store(new FilterDataSource(context), sync.filters());
        store(new MaskDataSource(context), sync.masks());
        store(new HotelDataSource(context), content.hotels());
        store(new RestaurantDataSource(context), content.restaurants());
        store(new ShopDataSource(context), content.shops());
        store(new SightDataSource(context), content.sights());
        store(new EventDataSource(context), content.events());
        store(new TransportDataSource(context), content.transport());
        store(new CardDataSource(context), content.cards());
        store(new TourDataSource(context), content.tours());
        store(new POITourDataSource(context), content.poiTours());
        store(new SliderDataSource(context), content.slider());
        store(new PoiDataSource(context), content.pois());
        store(new VideoDataSource(context), content.videos());
        return sync;
    }

    private static <T> void store(DataSource<T> source, ApiModelContainer<T> container) {
        source.delete(container.delete());
        source.update(container.update());
    }

    /** Calls the repository and runs the main looper until its callback has come. */
    private static <T> T await(Consumer<DetailLoadedCallback<T>> call) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        // The callback may come on another thread, so result and flag are atomics read by the
        // polling loop.
        call.accept((item, info) -> {
            result.set(item);
            done.set(true);
        });
        // A limit of 20000 ms; the assertion fails the test with a message instead of letting it
        // hang.
        long end = System.currentTimeMillis() + 20000;
        while (!done.get()) {
            assertTrue("no answer from the content stand-in", System.currentTimeMillis() < end);
            // Idling runs what was posted to the main looper, where the callback may be delivered;
            // the short sleep gives the network thread time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result.get();
    }

    /** The provider refuses the main thread, as in the app. */
    private <T> T read(Callable<T> query) throws Exception {
        // get blocks until the query has run and rethrows its failure wrapped in an
        // ExecutionException.
        return worker.submit(query).get();
    }

    private JsonObject sent(String type, String id) throws Exception {
        // Reads the file each call, so it reflects any edits a test has made.
        return item(gson.fromJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), JsonObject.class)
                .getAsJsonObject("content"), type, id);
    }

    /**
     * Looks only in the type's update array; throwing AssertionError turns a missing entry into a
     * test failure that names type and id.
     */
    private static JsonObject item(JsonObject content, String type, String id) {
        for (com.google.gson.JsonElement e : content.getAsJsonObject(type).getAsJsonArray("update")) {
            if (id.equals(e.getAsJsonObject().get("itemid").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError(type + " " + id + " not in the data file");
    }

    private static List<String> ids(List<? extends ApiModel> models) {
        List<String> ids = new ArrayList<>();
        for (ApiModel m : models) ids.add(m.id());
        return ids;
    }

    private static List<String> sorted(List<String> ids) {
        // Sorts a copy in natural string order, leaving the list passed in as it was.
        List<String> copy = new ArrayList<>(ids);
        copy.sort(null);
        return copy;
    }

    /**
     * Sets only the fields the sort rules read: title, position and highlight.
     */
    private static Sight sight(String id, String title, double lat, double lng, boolean highlight) {
        Sight s = new Sight(id);
        s.title = title;
        s.latitude = lat;
        s.longitude = lng;
        s.highlight = highlight;
        return s;
    }

    /**
     * Gson writes these fields by name, giving an entry shaped like the file's via places and
     * pois, with type and detailtype fixed for every entry.
     */
    private static final class ViaPlace {
        final String itemid;
        final String title;
        final int type = 7643;
        final int detailtype = 0;

        ViaPlace(String itemid, String title) {
            this.itemid = itemid;
            this.title = title;
        }
    }
}
