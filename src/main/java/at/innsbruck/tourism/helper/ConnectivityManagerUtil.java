/*
 * Answers questions about the device's currently active network through one shared instance built
 * from the system ConnectivityManager. Callers get the instance with get(Context) and then ask
 * whether it is connected, connecting, on Wi-Fi or fast. Each query reads the active network
 * again, so the answer reflects the moment of the call. The speed check turns the network type,
 * and for mobile networks its subtype, into fast or slow through two static switches, and a static
 * flag shared by all callers turns on verbose logging for the two connection checks.
 */
package at.innsbruck.tourism.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

public final class ConnectivityManagerUtil {

    private static final String TAG = "ConnectionUtil";

    /**
     * Read only by isConnectedOrConnecting and isConnected; once enabled it stays on for the rest
     * of the process, since nothing here resets it.
     */
    private static boolean showDebugLog = false;

    public static void enableDebugLog() {
        showDebugLog = true;
    }

    private static ConnectivityManagerUtil INSTANCE;

    /**
     * Only the context passed on the first call is used to build the instance; later calls return
     * the existing instance and ignore their argument.
     */
    public static ConnectivityManagerUtil get(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ConnectivityManagerUtil(context);
        }
        return INSTANCE;
    }

    private final ConnectivityManager connectivityManager;

    private ConnectivityManagerUtil(Context context) {
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public final boolean isNotConnectedOrConnecting() {
        return !isConnectedOrConnecting();
    }

    public final boolean isConnectedOrConnecting() {
        final NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        final boolean connectedOrConnecting = activeNetworkInfo != null
                && activeNetworkInfo.isConnectedOrConnecting();
        if (showDebugLog) Log.v(TAG, "[isConnectedOrConnecting] " + connectedOrConnecting);
        return connectedOrConnecting;
    }

    public final boolean isConnected() {
        final NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        final boolean connected = activeNetworkInfo != null
                && activeNetworkInfo.isConnected();
        if (showDebugLog) Log.v(TAG, "[isConnected] " + connected);
        return connected;
    }

    /**
     * Looks only at the type of the active network, not at its state, so a Wi-Fi network that is
     * still connecting also yields true.
     */
    public final boolean isWifi() {
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The null test keeps info from being dereferenced when there was no active network at its
     * lookup, even if one has come up by the time isConnectedOrConnecting() looks again.
     */
    public boolean isConnectedFast() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && isConnectedOrConnecting() && isNetworkTypeFast(info.getType(), info.getSubtype());
    }

    /**
     * Wi-Fi and Ethernet count as fast, mobile networks are judged by their subtype, and every
     * other type counts as slow.
     */
    @SuppressWarnings("deprecation")
    private static boolean isNetworkTypeFast(int type, int subType) {
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                return true;
            case ConnectivityManager.TYPE_MOBILE:
                return isMobileNetworkFast(subType);
            default:
                return false;
        }
    }

    /**
     * Receives the telephony subtype of a mobile network. For example, EDGE yields false and LTE
     * yields true, while any subtype not listed falls through to the default and counts as slow.
     */
    @SuppressWarnings("deprecation")
    private static boolean isMobileNetworkFast(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            // Unknown
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return false;
        }
    }

}
