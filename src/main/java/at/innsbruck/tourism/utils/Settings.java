/*
 * Static accessors over the default SharedPreferences. Every setter writes with apply, and every
 * getter names its own default. Coordinates are stored as the long bits of the double, and
 * timestamps as System.currentTimeMillis at the moment the setter runs. The clear methods write 0
 * back instead of removing the key.
 */
package at.innsbruck.tourism.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * The app's stored settings and timestamps, kept in the default SharedPreferences. The keys all
 * start with "settings_" so they never meet the keys other parts keep in the same file.
 */
public final class Settings {

    private static final String LAST_LATITUDE = "settings_last_latitude";
    private static final String LAST_LONGITUDE = "settings_last_longitude";
    private static final String LAST_SYNC = "settings_last_sync";
    private static final String LAST_DATA_SYNC = "settings_last_data_sync";
    private static final String LAST_MEDIA_SYNC = "settings_last_media_sync";
    private static final String LAST_MAP_DOWNLOAD = "settings_last_map_download";
    private static final String LAST_ROUTES = "settings_last_routes";
    private static final String MAP_CACHE = "settings_map_cache";
    private static final String IN_INNSBRUCK = "settings_in_innsbruck";
    private static final String GPS_ENABLED = "settings_gps_enabled";
    private static final String LOCATION_ENABLED = "settings_location_enabled";
    private static final String PUSH = "settings_push";
    private static final String AUDIO = "settings_audio";

    private Settings() {
    }

    /**
     * Looked up again on every call; the platform caches the instance per file, so every accessor
     * sees the values written by the others.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void putLong(Context context, String key, long value) {
        // apply returns before the disk write, but a getter called right after still sees the new
        // value in memory.
        prefs(context).edit().putLong(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * @return the last stored position of the user, (0, 0) while none is known
     */
    public static LatLng getLastKnownLocation(Context context) {
        SharedPreferences prefs = prefs(context);
        return new LatLng(
                Double.longBitsToDouble(prefs.getLong(LAST_LATITUDE, Double.doubleToLongBits(0))),
                Double.longBitsToDouble(prefs.getLong(LAST_LONGITUDE, Double.doubleToLongBits(0))));
    }

    public static void updateLastKnownLocation(Context context, LatLng location) {
        // Both coordinates go into one edit, so a reader never sees the latitude of one position
        // with the longitude of another.
        prefs(context).edit()
                .putLong(LAST_LATITUDE, Double.doubleToLongBits(location.getLatitude()))
                .putLong(LAST_LONGITUDE, Double.doubleToLongBits(location.getLongitude()))
                .apply();
    }

    /** Start of the last content sync, in ms; 0 if there was none. */
    public static void setLastSyncTimeStamp(Context context) {
        // The stamp is taken here rather than passed in, so the method must be called at the
        // moment being recorded.
        putLong(context, LAST_SYNC, System.currentTimeMillis());
    }

    public static long getLastSyncTimeStamp(Context context) {
        return prefs(context).getLong(LAST_SYNC, 0);
    }

    /** End of the last content sync, in ms; 0 if there was none. */
    public static void setLastDataSyncStartTimestamp(Context context) {
        putLong(context, LAST_DATA_SYNC, System.currentTimeMillis());
    }

    public static long getLastDataSyncStartTimestamp(Context context) {
        return prefs(context).getLong(LAST_DATA_SYNC, 0);
    }

    /** Start of the last image download, in ms; 0 if there was none or it was cleared. */
    public static void setLastMediaSyncStartTimestamp(Context context) {
        putLong(context, LAST_MEDIA_SYNC, System.currentTimeMillis());
    }

    public static long getLastMediaSyncStartTimestamp(Context context) {
        return prefs(context).getLong(LAST_MEDIA_SYNC, 0);
    }

    public static void clearLastMediaSyncStartTimestamp(Context context) {
        // Writing 0 makes the getter return the same value as when nothing was ever stored.
        putLong(context, LAST_MEDIA_SYNC, 0);
    }

    /** Start of the last offline map download, in ms; 0 if there was none or it was cleared. */
    public static void setLastMapDownloadStartTimestamp(Context context) {
        putLong(context, LAST_MAP_DOWNLOAD, System.currentTimeMillis());
    }

    public static long getLastMapDownloadStartTimestamp(Context context) {
        return prefs(context).getLong(LAST_MAP_DOWNLOAD, 0);
    }

    public static void clearLastMapDownloadStartTimestamp(Context context) {
        putLong(context, LAST_MAP_DOWNLOAD, 0);
    }

    /** End of the last route download, in ms; 0 if there was none. */
    public static void setLastRoutesTimeStamp(Context context) {
        putLong(context, LAST_ROUTES, System.currentTimeMillis());
    }

    public static long getLastRoutesTimeStamp(Context context) {
        return prefs(context).getLong(LAST_ROUTES, 0);
    }

    /** Size of the offline map as shown to the user. */
    public static void setMapCache(Context context, String size) {
        // The size is kept as display text, and "0 MB" is returned until one is set.
        prefs(context).edit().putString(MAP_CACHE, size).apply();
    }

    public static String getMapCache(Context context) {
        return prefs(context).getString(MAP_CACHE, "0 MB");
    }

    public static void setIsInInnsbruck(Context context, boolean inInnsbruck) {
        putBoolean(context, IN_INNSBRUCK, inInnsbruck);
    }

    public static boolean getIsInInnsbruck(Context context) {
        // False until a value has been stored.
        return prefs(context).getBoolean(IN_INNSBRUCK, false);
    }

    /** Whether the device's location providers are on. */
    public static void setGPSEnabled(Context context, boolean enabled) {
        putBoolean(context, GPS_ENABLED, enabled);
    }

    public static boolean isGPSEnabled(Context context) {
        // False until a value has been stored.
        return prefs(context).getBoolean(GPS_ENABLED, false);
    }

    /** The user's switch for using the location. */
    public static void setLocationEnabled(Context context, boolean enabled) {
        putBoolean(context, LOCATION_ENABLED, enabled);
    }

    public static boolean isLocationEnabled(Context context) {
        // Defaults to true, so the location is used until the user turns it off.
        return prefs(context).getBoolean(LOCATION_ENABLED, true);
    }

    public static void setPushSetting(Context context, boolean enabled) {
        putBoolean(context, PUSH, enabled);
    }

    public static boolean getPushSetting(Context context) {
        // Defaults to true, like the location switch.
        return prefs(context).getBoolean(PUSH, true);
    }

    /** Whether a detail is read aloud on its own. */
    public static void setAudioSetting(Context context, boolean enabled) {
        putBoolean(context, AUDIO, enabled);
    }

    public static boolean getAudioSetting(Context context) {
        // Off until the user turns it on.
        return prefs(context).getBoolean(AUDIO, false);
    }
}
