/*
 * Wraps Firebase Analytics so the app can report screen views and named events, and holds the
 * string names callers pass in: Action for event names, Category for event categories and Screen
 * for screen names. Each getInstance call builds a new wrapper around the FirebaseAnalytics
 * instance for the given context; nothing is cached here. event checks its arguments, packs
 * category and label into a Bundle under fixed keys and logs it with the action as the event name.
 * screen logs verbosely and then sets the current screen on the given activity, while timingEvent
 * records nothing.
 */
package at.innsbruck.tourism;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

    private static final String TAG = "Analytics";

    private static final String FIREBASE_EVENT_CATEGORY = "CATEGORY";
    private static final String FIREBASE_EVENT_LABEL = "LABEL";
    private static final String FIREBASE_EVENT_VALUE = "VALUE";

    /**
     * The Firebase handle every tracking call goes through; it is set once in the constructor and
     * never replaced.
     */
    private final FirebaseAnalytics firebaseAnalytics;

    private Analytics(@NonNull Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Returns a new wrapper on every call, so callers may keep one or fetch again; both reach the
     * same Firebase instance for that context.
     */
    public static Analytics getInstance(@NonNull Context context) {
        return new Analytics(context);
    }

    /**
     * Passing null as the screen class override lets Firebase fall back to the activity's class
     * name, so only the screen name comes from the caller.
     */
    public void screen(@NonNull Activity activity, @NonNull String screenName) {
        Log.v(TAG, "[trackScreen] " + screenName);
        firebaseAnalytics.setCurrentScreen(activity, screenName, null);
    }

    /**
     * The body is empty, so category and value are discarded and no checks run; an empty category
     * does not throw here, unlike in event().
     */
    public void timingEvent(@NonNull String category, long value) {
        // Timing events are not tracked.
    }

    /**
     * Category and action must be non-empty or an IllegalArgumentException is thrown; label may be
     * null or empty. For example, event(Category.TOURS, Action.DOWNLOAD_TOURS, null) logs an event
     * named "download_tours" whose bundle holds CATEGORY="Tours" and LABEL=null.
     */
    public void event(@NonNull String category, @NonNull String action, String label) {
        // TextUtils.isEmpty is also true for null, so a null passed despite @NonNull hits the same
        // exception rather than failing later inside the Bundle or Firebase.
        if (TextUtils.isEmpty(category)) {
            throw new IllegalArgumentException("Can't track empty category");
        }

        if (TextUtils.isEmpty(action)) {
            throw new IllegalArgumentException("Can't track empty action");
        }

        Bundle params = new Bundle();
        params.putString(FIREBASE_EVENT_CATEGORY, category);
        params.putString(FIREBASE_EVENT_LABEL, label);
        // The action string becomes the Firebase event name, so it has to follow Firebase's event
        // naming rules; the Action constants are lower case with underscores to fit them.
        firebaseAnalytics.logEvent(action, params);
    }

    /**
     * Event names for event()'s action argument, grouped as setting toggles, downloads and
     * deletions, filter and sorting changes, favourites, and navigation or contact actions.
     */
    public static final class Action {
        public static final String AUTO_SYNC_TURNED_ON = "auto_sync_turned_on";
        public static final String AUTO_SYNC_TURNED_OFF = "auto_sync_turned_off";

        public static final String AUTO_AUDIO_TURNED_ON = "auto_audio_turned_on";
        public static final String AUTO_AUDIO_TURNED_OFF = "auto_audio_turned_off";

        public static final String PUSH_NOTIFICATIONS_TURNED_ON = "push_notifications_turned_on";
        public static final String PUSH_NOTIFICATIONS_TURNED_OFF = "push_notifications_turned_off";

        public static final String DOWNLOAD_TOURS = "download_tours";
        public static final String DELETE_TOURS = "delete_tours";
        public static final String DOWNLOAD_IMAGES = "download_images";
        public static final String DELETED_IMAGES = "deleted_images";
        public static final String DOWNLOAD_MAP = "download_map";
        public static final String UPDATED_DATABASE = "updated_database";

        public static final String APPLIED_FILTER = "applied_filter";
        public static final String RESET_FILTER = "reset_filter";
        public static final String APPLIED_SORTING = "applied_sorting";
        public static final String RESET_SORTING = "reset_sorting";

        public static final String ADD_FAVOURITE = "add_favourite";
        public static final String REMOVE_FAVOURITE = "remove_favourite";

        public static final String OPEN_LIST = "open_list";
        public static final String OPEN_DETAIL = "open_detail";
        public static final String TRIGGERED_SEARCH = "triggered_search";
        public static final String START_AUDIO_DESCRIPTION = "start_audio_description";
        public static final String OPEN_WEBSITE = "open_website";
        public static final String CALLED_EMERGENCY_NUMBER = "called_emergency_number";
        public static final String SENT_FEEDBACK = "sent_feedback";
    }

    /**
     * Names passed to screen(). Spellings differ from Category:
     * NEARBY_MAP here is "NearByMap" but Category.NEARBY_MAP is "Nearby_Map", so the two sets are
     * not interchangeable.
     */
    public static final class Screen {
        public static final String HOME = "Home";

        public static final String BOOK_A_LOCAL_GUIDE = "Book a local guide";
        public static final String CONTACT_AND_FEEDBACK = "Contact&Feedback";
        public static final String OFFLINE_SETTINGS = "Offline Settings";
        public static final String BUY_INNSBRUCK_CARD = "Buy innsbruckCard";
        public static final String SETTINGS = "Settings";
        public static final String EMERGENCY_CALLS = "Emergency calls";
        public static final String IMPRINT = "Imprint";

        public static final String SEARCH = "Search";
        public static final String FAVOURITES = "Favourites";
        public static final String FAVOURITES_MAP = "FavouritesMap";
        public static final String DETAIL = "Detail";
        public static final String DETAIL_MAP = "DetailMap";
        public static final String LIST_MAP = "ListMap";
        public static final String SEARCH_MAP = "SearchMap";
        public static final String NEARBY_MAP = "NearByMap";
        /**
         * These two spellings are identical to their Category counterparts, unlike NEARBY_MAP
         * above.
         */
        public static final String NEARBY_RESTAURANTS = "Nearby_Restaurants";
        public static final String NEARBY_SIGHTSEEING = "Nearby_Sightseeing";
    }

    /**
     * Values for event()'s category argument; each ends up under the CATEGORY key of the logged
     * bundle.
     */
    @SuppressWarnings("unused")
    public static final class Category {
        public static final String TOURS = "Tours";
        public static final String SETTINGS = "Settings";
        public static final String SEARCH = "Search";
        public static final String FAVOURITES = "Favourites";
        public static final String NEARBY_SIGHTSEEING = "Nearby_Sightseeing";
        public static final String NEARBY_MAP = "Nearby_Map";
        public static final String DETAIL = "Detail";
        public static final String NEARBY_RESTAURANTS = "Nearby_Restaurants";
        public static final String EVENTS = "Events";
        public static final String HOTELS = "Hotels";
        public static final String RESTAURANTS = "Restaurants";
        public static final String SIGHTSEEING = "Sightseeing";
        public static final String SUJET = "Sujet";
        public static final String POI_TOUR_DETAIL = "POITourDetail";
        public static final String SHOPPING = "Shopping";
        public static final String TRANSPORT = "Transport";
        public static final String PARKING = "Parking";
        public static final String SUMMER = "Summer";
        public static final String WINTER = "Winter";
        public static final String CONTACT_AND_FEEDBACK = "Contact&Feedback";
        public static final String OFFLINE_SETTINGS = "Offline Settings";
        public static final String TOP10 = "Top10";
        public static final String VIDEOS = "Videos";
        public static final String EXPERIENCE = "Experience";
        public static final String MAP = "Map";
    }
}
