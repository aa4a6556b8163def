/*
 * Declares the lookups a content source offers, returning the model classes from the network
 * models package. Most content types get the same set of methods: a full list, a list narrowed by
 * one Filter or by several, one item by id, and lists chosen by a boolean highlight flag with or
 * without a Filter. Masks, filters and sliders have their own shapes. Further methods cover
 * favourites, detail lookup by id, text search, a change value and a size string that take a
 * Context, and lists limited by an int distance.
 */
package at.innsbruck.tourism.interfaces;

import android.content.Context;

import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.Card;
import at.innsbruck.tourism.network.models.Event;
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

import java.util.List;

public interface DataProvider {

    List<Mask> masks();

    List<Mask> experienceMasks();

    Mask mask(String id);

    List<Card> cards();

    List<Card> cards(Filter filter);

    /**
     * Java picks cards() for no arguments and cards(Filter) for exactly one, so this varargs form
     * is reached only with two or more filters or an explicit Filter array.
     */
    List<Card> cards(Filter... filter);

    Card card(String id);

    List<Card> cardsWithFlag(boolean highlight);

    List<Card> cardsWithFlag(Filter filter, boolean highlight);

    List<Filter> filters(Mask mask);

    /**
     * The same overload rule as for cards applies here: no argument resolves to filters() and one
     * Mask to filters(Mask).
     */
    List<Filter> filters(Mask... masks);

    List<Filter> filters();

    List<Slider> slider();

    /**
     * Sliders have no lookup by id and no flagged lookup, unlike most of the other content types.
     */
    List<Slider> slider(Filter filter);

    List<Slider> slider(Filter... filters);

    List<Video> videos();

    List<Video> videos(Filter filter);

    List<Video> videos(Filter... filters);

    Video video(String id);

    /**
     * The filtered flag lookups for videos, hotels and POI tours are named videoWithFlag,
     * hotelWithFlag and poitoursWithFlag, so they are separate names rather than overloads of the
     * unfiltered versions.
     */
    List<Video> videoWithFlag(Filter filterWithin, boolean withHighlight);

    List<Video> videosWithFlag(boolean highlight);

    List<Poi> pois();

    List<Poi> pois(Filter filter);

    List<Poi> pois(Filter... filter);

    /**
     * This by-id lookup shares its name with the list methods, so pois(String) returns one Poi
     * while pois(Filter) returns a list. A bare null argument is ambiguous between them and does
     * not compile without a cast.
     */
    Poi pois(String id);

    List<Poi> poisWithFlag(Filter filterWithin, boolean withHighlight);

    List<Poi> poisWithFlag(boolean withHighlight);

    List<Event> events();

    List<Event> events(Filter filter);

    List<Event> events(Filter... filter);

    Event event(String id);

    List<Event> eventsWithFlag(boolean highlight);

    List<Event> eventsWithFlag(Filter filterWithin, boolean withHighlight);

    List<Sight> sights();

    List<Sight> sights(Filter filter);

    List<Sight> sights(Filter... filter);

    Sight sight(String id);

    List<Sight> sightsWithFlag(boolean highlight);

    List<Sight> sightsWithFlag(Filter filterWithin, boolean withHighlight);

    List<Shop> shops();

    List<Shop> shops(Filter filter);

    List<Shop> shops(Filter... filter);

    Shop shop(String id);

    List<Shop> shopsWithFlag(boolean highlight);

    List<Shop> shopsWithFlag(Filter filterWithin, boolean withHighlight);

    List<Hotel> hotels();

    List<Hotel> hotels(Filter filter);

    List<Hotel> hotels(Filter... filter);

    Hotel hotel(String id);

    List<Hotel> hotelsWithFlag(boolean highlight);

    List<Hotel> hotelWithFlag(Filter filterWithin, boolean withHighlight);

    List<Restaurant> restaurants();

    List<Restaurant> restaurants(Filter filter);

    List<Restaurant> restaurants(Filter... filter);

    Restaurant restaurant(String id);

    List<Restaurant> restaurantsWithFlag(boolean highlight);

    List<Restaurant> restaurantsWithFlag(Filter filterWithin, boolean withHighlight);

    List<Tour> tours();

    List<Tour> tours(Filter filter);

    List<Tour> tours(Filter... filter);

    Tour tour(String id);

    List<Tour> toursWithFlag(boolean highlight);

    List<Tour> toursWithFlag(Filter filterWithin, boolean withHighlight);

    List<POITour> poiTours();

    List<POITour> poiTours(Filter filter);

    List<POITour> poiTours(Filter... filter);

    POITour poiTour(String id);

    List<POITour> poiToursWithFlag(boolean highlight);

    List<POITour> poitoursWithFlag(Filter filterWithin, boolean withHighlight);

    List<Transport> transports();

    List<Transport> transports(Filter filter);

    List<Transport> transports(Filter... filter);

    Transport transport(String id);

    List<Transport> transportsWithFlag(boolean highlight);

    List<Transport> transportsWithFlag(Filter filterWithin, boolean withHighlight);

    /**
     * Favourites are passed and returned as ApiDetailModel, so any subtype such as Hotel or Event
     * fits.
     */
    void addFavorite(ApiDetailModel favorite);

    void deleteFavorite(ApiDetailModel favorite);

    List<ApiDetailModel> favorites();

    ApiDetailModel favorite(String id);

    /**
     * The one-argument form returns a list for an id, while the two-argument form returns a single
     * model for the given detail type.
     */
    List<ApiDetailModel> detail(String id);

    ApiDetailModel detail(String id, int detailType);

    List<ApiDetailModel> search(String search);

    /**
     * The boxed Long return type permits null, so callers that unbox it must check for null first.
     */
    Long changed(Context context);

    String databaseSize(Context c);

    /**
     * Distance-limited lists exist for cards, events, hotels, restaurants, shops, sights, tours,
     * transports and POI tours, but not for pois or videos.
     */
    List<Card> getCardsInRange(int distance);

    List<Event> getEventInRange(int distance);
    List<Hotel> getHotelInRange(int distance);
    List<Restaurant> getRestaurantsInRange(int distance);
    List<Shop> getShopsInRange(int distance);
    List<Sight> getSightsInRange(int distance);
    List<Tour> getToursInRange(int distance);
    List<Transport> getTransportsInRange(int distance);
    List<POITour> getPOIToursInRange(int distance);
}
