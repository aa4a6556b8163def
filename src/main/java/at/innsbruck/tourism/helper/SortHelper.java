/*
 * Filters and orders tourism points of interest by position, event date, card validity and hotel
 * star rating. Hotels, restaurants, shops, sights, events, cards, transports, POI tours and tours
 * each get an in-place sort with a comparator built from the current location, plus a range filter
 * that walks the sorted list and stops at the first item outside the range. All of these types
 * except Tour also get a bounding-box filter. The ApiDetailModel variants also remove duplicates
 * through a HashSet and can place highlighted items ahead of the rest. Range filters reorder the
 * caller's list before copying matches into a new one, and getHotelsByRating removes from the list
 * it is given.
 */
package at.innsbruck.tourism.helper;

import android.util.Log;

import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.Card;
import at.innsbruck.tourism.network.models.Event;
import at.innsbruck.tourism.network.models.Hotel;
import at.innsbruck.tourism.network.models.POITour;
import at.innsbruck.tourism.network.models.Restaurant;
import at.innsbruck.tourism.network.models.Shop;
import at.innsbruck.tourism.network.models.Sight;
import at.innsbruck.tourism.network.models.Tour;
import at.innsbruck.tourism.network.models.Transport;
import at.innsbruck.tourism.utils.SortCard;
import at.innsbruck.tourism.utils.SortComparator;
import at.innsbruck.tourism.utils.SortEvent;
import at.innsbruck.tourism.utils.SortEventsByDate;
import at.innsbruck.tourism.utils.SortHotel;
import at.innsbruck.tourism.utils.SortPOITour;
import at.innsbruck.tourism.utils.SortRestaurant;
import at.innsbruck.tourism.utils.SortShop;
import at.innsbruck.tourism.utils.SortSight;
import at.innsbruck.tourism.utils.SortTitleComparator;
import at.innsbruck.tourism.utils.SortTour;
import at.innsbruck.tourism.utils.SortTransport;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SortHelper {

    // Haversine great-circle distance
    private static float distFrom(double lat1, double lng1, double lat2, double lng2) {
        // The mean Earth radius is in metres, so the result is in metres. For two points one
        // degree of latitude apart on the same meridian, dLat is about 0.017453 rad, c equals that
        // angle, and the distance is about 111195 m.
        double earthRadius = 6371000; //meters
        double dLat = Math.toRadians(lat2-lat1);
        double dLng = Math.toRadians(lng2-lng1);
        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLng/2) * Math.sin(dLng/2);
        // c is the central angle in radians between the two points; multiplying it by the radius
        // turns it into a distance along the surface.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        return (float) (earthRadius * c);
    }

    /**
     * Public overload that does the same computation on two LatLng objects; like the private one,
     * it narrows the result to float.
     */
    public static float distFrom(LatLng l1, LatLng l2) {
        double earthRadius = 6371000; //meters
        double dLat = Math.toRadians(l2.getLatitude()-l1.getLatitude());
        double dLng = Math.toRadians(l2.getLongitude()-l1.getLongitude());
        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                Math.cos(Math.toRadians(l1.getLatitude())) * Math.cos(Math.toRadians(l2.getLatitude())) *
                        Math.sin(dLng/2) * Math.sin(dLng/2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        return (float) (earthRadius * c);
    }

    /**
     * Sorts the caller's list in place with a SortHotel built from the current location, so the
     * list stays reordered even when the caller only wants the filtered result of
     * getAllHotelsInRange.
     */
    public static void sortHotelsByDistance(List<Hotel> hotels, LatLng currentLocation) {
        Collections.sort(hotels, new SortHotel(currentLocation));
    }

    /**
     * Returns a new list of the hotels whose coordinates fall inside bounds, in input order; the
     * input list is unchanged, and an empty input gives an empty result.
     */
    public static List<Hotel> getAllHotelsInsideBoundingBox(List<Hotel> hotels, LatLngBounds bounds) {
        List<Hotel> poisInside = new ArrayList<>();
        for (Hotel item : hotels) {
            if (bounds.contains(new LatLng(item.latitude, item.longitude))) poisInside.add(item);
        }
        return poisInside;
    }

    /**
     * Sorts the given list in place first, then copies items while their distance from
     * currentLocation, in metres, is strictly below range. The early break relies on that sort
     * putting nearer items first, so nothing after the first item at or beyond range is examined.
     * For example, with range 500, hotels at 120 m, 480 m and 500 m give a two-item result.
     */
    public static List<Hotel> getAllHotelsInRange(List<Hotel> hotels, LatLng currentLocation, float range) {
        sortHotelsByDistance(hotels, currentLocation);
        List<Hotel> result = new ArrayList<Hotel>();
        for (Hotel s : hotels)
            if (distFrom(s.latitude, s.longitude, currentLocation.getLatitude(), currentLocation.getLongitude()) < range)
                result.add(s);
            else
                break;

        return result;
    }

    public static void sortRestaurantsByDistance(List<Restaurant> restaurants, LatLng currentLocation) {
        Collections.sort(restaurants, new SortRestaurant(currentLocation));
    }

    public static List<Restaurant> getAllRestaurantsInsideBoundingBox(List<Restaurant> restaurants, LatLngBounds bounds) {
        List<Restaurant> poisInside = new ArrayList<>();
        for (Restaurant item : restaurants) {
            if (bounds.contains(new LatLng(item.latitude, item.longitude))) poisInside.add(item);
        }
        return poisInside;
    }

    /**
     * Same sort-then-scan as the hotel version, with SortRestaurant doing the ordering; an empty
     * list yields an empty result.
     */
    public static List<Restaurant> getAllRestaurantsInRange(List<Restaurant> restaurants, LatLng currentLocation, float range) {
        sortRestaurantsByDistance(restaurants, currentLocation);
        List<Restaurant> result = new ArrayList<Restaurant>();
        for (Restaurant s : restaurants)
            if (distFrom(s.latitude, s.longitude, currentLocation.getLatitude(), currentLocation.getLongitude()) < range)
                result.add(s);
            else
                break;

        return result;
    }

    public static void sortShopsByDistance(List<Shop> shops, LatLng currentLocation) {
        Collections.sort(shops, new SortShop(currentLocation));
    }

    public static List<Shop> getAllShopsInsideBoundingBox(List<Shop> shops, LatLngBounds bounds) {
        List<Shop> poisInside = new ArrayList<>();
        for (Shop item : shops) {
            if (bounds.contains(new LatLng(item.latitude, item.longitude))) poisInside.add(item);
        }
        return poisInside;
    }

    public static List<Shop> getAllShopsInRange(List<Shop> shops, LatLng currentLocation, float range) {
        sortShopsByDistance(shops, currentLocation);
        List<Shop> result = new ArrayList<Shop>();
        for (Shop s : shops)
            if (distFrom(s.latitude, s.longitude, currentLocation.getLatitude(), currentLocation.getLongitude()) < range)
                result.add(s);
            else
                break;

        return result;
    }

    public static void sortSightsByDistance(List<Sight> sights, LatLng currentLocation) {
        Collections.sort(sights, new SortSight(currentLocation));
    }

    public static List<Sight> getAllSightsInsideBoundingBox(List<Sight> sights, LatLngBounds bounds) {
        List<Sight> poisInside = new ArrayList<>();
        for (Sight item : sights) {
            if (bounds.contains(new LatLng(item.latitude, item.longitude))) poisInside.add(item);
        }
        return poisInside;
    }

    public static List<Sight> getAllSightsInRange(List<Sight> sights, LatLng currentLocation, float range) {
        sortSightsByDistance(sights, currentLocation);
        List<Sight> result = new ArrayList<Sight>();
        for (Sight s : sights)
            if (distFrom(s.latitude, s.longitude, currentLocation.getLatitude(), currentLocation.getLongitude()) < range)
                result.add(s);
            else
                break;

        return result;
    }

    public static void sortEventsByDistance(List<Event> events, LatLng currentLocation) {
        Collections.sort(events, new SortEvent(currentLocation));
    }

    public static List<Event> getAllEventsInsideBoundingBox(List<Event> events, LatLngBounds bounds) {
        List<Event> poisInside = new ArrayList<>();
        for (Event item : events) {
            if (bounds.contains(new LatLng(item.latitude, item.longitude))) poisInside.add(item);
        }
        return poisInside;
    }

    /**
     * Filters events by distance only; their dates play no part here and are handled by
     * getEventsBetweenSpecificDate.
     */
    public static List<Event> getAllEventsInRange(List<Event> events, LatLng currentLocation, float range) {
        sortEventsByDistance(events, currentLocation);
        List<Event> result = new ArrayList<Event>();
        for (Event s : events)
            if (distFrom(s.latitude, s.longitude, currentLocation.getLatitude(), currentLocation.getLongitude()) < range)
                result.add(s);
            else
                break;

        return result;
    }

    public static void sortCardsByDistance(List<Card> cards, LatLng currentLocation) {
        Collections.sort(cards, new SortCard(currentLocation));
    }

    public static List<Card> getAllCardsInsideBoundingBox(List<Card> cards, LatLngBounds bounds) {
        List<Card> poisInside = new ArrayList<>();
        for (Card item : cards) {
            if (bounds.contains(new LatLng(item.latitude, item.longitude))) poisInside.add(item);
        }
        return poisInside;
    }

    public static List<Card> getAllCardsInRange(List<Card> cards, LatLng currentLocation, float range) {
        sortCardsByDistance(cards, currentLocation);
        List<Card> result = new ArrayList<Card>();
        for (Card s : cards)
            if (distFrom(s.latitude, s.longitude, currentLocation.getLatitude(), currentLocation.getLongitude()) < range)
                result.add(s);
            else
                break;

        return result;
    }

    public static void sortTransportsByDistance(List<Transport> transports, LatLng currentLocation) {
        Collections.sort(transports, new SortTransport(currentLocation));
    }

    public static List<Transport> getAllTransportsInsideBoundingBox(List<Transport> transports, LatLngBounds bounds) {
        List<Transport> poisInside = new ArrayList<>();
        for (Transport item : transports) {
            if (bounds.contains(new LatLng(item.latitude, item.longitude))) poisInside.add(item);
        }
        return poisInside;
    }

    public static List<Transport> getAllTransportsInRange(List<Transport> transports, LatLng currentLocation, float range) {
        sortTransportsByDistance(transports, currentLocation);
        List<Transport> result = new ArrayList<Transport>();
        for (Transport s : transports)
            if (distFrom(s.latitude, s.longitude, currentLocation.getLatitude(), currentLocation.getLongitude()) < range)
                result.add(s);
            else
                break;

        return result;
    }

    /**
     * POITour items are sorted with SortPOITour, while Tour items are sorted separately below with
     * SortTour.
     */
    public static void sortPOIToursByDistance(List<POITour> tours, LatLng currentLocation) {
        Collections.sort(tours, new SortPOITour(currentLocation));
    }

    public static void sortToursByDistance(List<Tour> tours, LatLng currentLocation) {
        Collections.sort(tours, new SortTour(currentLocation));
    }

    public static List<POITour> getAllPOIToursInsideBoundingBox(List<POITour> tours, LatLngBounds bounds) {
        List<POITour> poisInside = new ArrayList<>();
        for (POITour item : tours) {
            if (bounds.contains(new LatLng(item.latitude, item.longitude))) poisInside.add(item);
        }
        return poisInside;
    }

    public static List<POITour> getAllPOIToursInRange(List<POITour> tours, LatLng currentLocation, float range) {
        sortPOIToursByDistance(tours, currentLocation);
        List<POITour> result = new ArrayList<POITour>();
        for (POITour s : tours)
            if (distFrom(s.latitude, s.longitude, currentLocation.getLatitude(), currentLocation.getLongitude()) < range)
                result.add(s);
            else
                break;

        return result;
    }

    /**
     * Same scan for Tour items; in this class Tour has no bounding-box filter to match it.
     */
    public static List<Tour> getAllToursInRange(List<Tour> tours, LatLng currentLocation, float range) {
        sortToursByDistance(tours, currentLocation);
        List<Tour> result = new ArrayList<Tour>();
        for (Tour s : tours)
            if (distFrom(s.latitude, s.longitude, currentLocation.getLatitude(), currentLocation.getLongitude()) < range)
                result.add(s);
            else
                break;

        return result;
    }

    /**
     * Duplicates collapse according to ApiDetailModel's equals and hashCode. Because the HashSet
     * drops the input order, items the comparator treats as equal keep the set's iteration order.
     * Any exception is printed and swallowed, so the list keeps whatever state it had reached, for
     * example deduplicated but unsorted.
     */
    public static void sortAllByDistance(List<ApiDetailModel> models, LatLng currentLocation, boolean highlightFirst) {
        try {
            Set<ApiDetailModel> set = new HashSet<>();
            set.addAll(models);
            // The list is cleared and refilled from the set, so the caller's own list object is
            // deduplicated rather than a copy.
            models.clear();
            models.addAll(set);
            // Sorting the two groups separately and joining them keeps every highlighted model
            // ahead of every other model, however far away it is.
            if (highlightFirst) {
                List<ApiDetailModel> topList = new ArrayList<>();
                List<ApiDetailModel> bottomList = new ArrayList<>();
                for (ApiDetailModel model : models) {
                    if (model.highlight) {
                        topList.add(model);
                    } else {
                        bottomList.add(model);
                    }
                }
                Collections.sort(topList, new SortComparator(currentLocation));
                Collections.sort(bottomList, new SortComparator(currentLocation));
                models.clear();
                models.addAll(topList);
                models.addAll(bottomList);
            } else {
                Collections.sort(models, new SortComparator(currentLocation));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Bounding-box filter for mixed models; unlike getAllInRange, it leaves the input list in its
     * order and keeps any duplicates.
     */
    public static List<ApiDetailModel> getAllInsideBoundingBox(List<ApiDetailModel> models, LatLngBounds bounds) {
        List<ApiDetailModel> poisInside = new ArrayList<>();
        for (ApiDetailModel item : models) {
            if (bounds.contains(new LatLng(item.latitude, item.longitude))) poisInside.add(item);
        }
        return poisInside;
    }

    /**
     * Passes false for highlightFirst because grouping highlights first would break the
     * nearest-first order that the early break in the loop depends on.
     */
    public static List<ApiDetailModel> getAllInRange(List<ApiDetailModel> models, LatLng currentLocation, float range) {
        sortAllByDistance(models, currentLocation, false);
        List<ApiDetailModel> result = new ArrayList<>();
        for (ApiDetailModel s : models)
            if (distFrom(s.latitude, s.longitude, currentLocation.getLatitude(), currentLocation.getLongitude()) < range)
                result.add(s);
            else
                break;

        return result;
    }

    /**
     * Returns up to amount of the nearest models after the same in-place dedup and sort. With
     * amount 5 and three models the result holds all three, and an amount of zero or less gives an
     * empty list.
     */
    public static List<ApiDetailModel> getClosestPois(List<ApiDetailModel> models, LatLng currentLocation, int amount) {
        List<ApiDetailModel> result = new ArrayList<>();
        sortAllByDistance(models, currentLocation, false);
        for (int i = 0; i < Math.min(amount, models.size()); i++) {
            result.add(models.get(i));
        }
        return result;
    }

    /**
     * Same in-place deduplication and highlight grouping as sortAllByDistance, but ordered by
     * title, with ascending passed through to the comparator. Exceptions are not caught
     * here.
     */
    public static void sortAlphabetically(List<ApiDetailModel> models, boolean ascending, boolean highlightFirst) {
        Set<ApiDetailModel> set = new HashSet<>();
        set.addAll(models);
        models.clear();
        models.addAll(set);
        if (highlightFirst) {
            List<ApiDetailModel> topList = new ArrayList<>();
            List<ApiDetailModel> bottomList = new ArrayList<>();
            for (ApiDetailModel model : models) {
                if (model.highlight) {
                    topList.add(model);
                } else {
                    bottomList.add(model);
                }
            }
            Collections.sort(topList, new SortTitleComparator(ascending));
            Collections.sort(bottomList, new SortTitleComparator(ascending));
            models.clear();
            models.addAll(topList);
            models.addAll(bottomList);
        } else {
            Collections.sort(models, new SortTitleComparator(ascending));
        }
    }

    /**
     * Keeps the models whose ibkcard flag is set, in input order, in a new list.
     */
    public static List<ApiDetailModel> getDetailsWithCardValid(List<ApiDetailModel> models) {
        List<ApiDetailModel> detailsWithValidCard = new ArrayList<>();
        for (ApiDetailModel model : models) {
            if (model.ibkcard) detailsWithValidCard.add(model);
        }
        return detailsWithValidCard;
    }

    /**
     * With a positive end, an event is kept only if it lies wholly within the window, starting at
     * or after start and ending at or before end; with end zero or negative, only the start bound
     * applies. For example, with start 100 and end 200, an event running from 150 to 250 is
     * dropped, but it is kept when end is 0. Models that are not Events are skipped.
     */
    public static List<ApiDetailModel> getEventsBetweenSpecificDate(List<ApiDetailModel> models, long start, long end) {
        List<ApiDetailModel> result = new ArrayList<>();

        Log.i(SortHelper.class.getSimpleName(), "[getEventsBetweenSpecificDate] start: " + start);
        Log.i(SortHelper.class.getSimpleName(), "[getEventsBetweenSpecificDate] end: " + end);
        for (ApiDetailModel model : models) {
            if (model instanceof Event) {
                Event event = (Event) model;
                if (end > 0) {
                    if (start <= event.startdate && end >= event.enddate) {
                        boolean contains = false;
                        // A linear scan by id() keeps only the first model seen with each id, so
                        // the work grows with the square of the result size.
                        for (ApiDetailModel m : result) {
                            if (model.id().equals(m.id())) {
                                contains = true;
                                break;
                            }
                        }
                        if (!contains) result.add(model);
                    }
                } else {
                    if (event.startdate >= start) {
                        boolean contains = false;
                        for (ApiDetailModel m : result) {
                            if (model.id().equals(m.id())) {
                                contains = true;
                                break;
                            }
                        }
                        if (!contains) result.add(model);
                    }
                }
            }
        }
        sortEventsByDate(result);
        return result;
    }

    public static void sortEventsByDate(List<ApiDetailModel> events) {
        // Sorts in place with SortEventsByDate; getEventsBetweenSpecificDate calls it on its
        // already filtered result.
        Collections.sort(events, new SortEventsByDate());
    }

    /**
     * Hotels are kept only when their stars equal rating exactly, and every model that is not a
     * Hotel passes through; the result is a new list. With rating 3, a four-star hotel is dropped
     * here but kept by getHotelsByRating.
     */
    public static List<ApiDetailModel> getItemsByRating(List<ApiDetailModel> models, int rating) {
        List<ApiDetailModel> newModels = new ArrayList<>();
        for (ApiDetailModel m : models) {
            if (m instanceof Hotel) {
                if (((Hotel) m).stars == rating) {
                    newModels.add(m);
                } else {
                    Log.v(SortHelper.class.getSimpleName(), "Removing " + m);
                }
            } else {
                newModels.add(m);
            }
        }
        return newModels;
    }

    /**
     * Unlike getItemsByRating, this treats rating as a minimum and removes lower-rated hotels
     * through the iterator from the given list itself, then returns that same list; rating 3 keeps
     * hotels with three or more stars.
     */
    public static List<Hotel> getHotelsByRating(List<Hotel> hotels, int rating) {
        Iterator<Hotel> iterator = hotels.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().stars < rating) {
                iterator.remove();
            }
        }
        return hotels;
    }

}
