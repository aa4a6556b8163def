/*
 * Builds a short multi-line text with the package name and version, the Android release and API
 * level, the device maker and model, and the screen size and density.
 */
package at.innsbruck.tourism.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Facts about the app and the device, for the log and the feedback mail.
 */
public final class DevHelper {

    private DevHelper() {
    }

    public static String feedbackDebugInfo(Context context) {
        // Stays "?" when the package manager cannot find the app's own package, so the text is
        // still built.
        String version = "?";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // widthPixels and heightPixels follow the current orientation, so the two numbers swap
        // when the device is turned.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return "App: " + context.getPackageName() + " " + version + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Display: " + metrics.widthPixels + "x" + metrics.heightPixels + " @" + metrics.densityDpi + "dpi";
    }
}
