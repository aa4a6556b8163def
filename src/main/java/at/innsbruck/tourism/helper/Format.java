package at.innsbruck.tourism.helper;

import android.content.Context;

import at.innsbruck.tourism.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Class for formatting values of any kind to readable styles.
 */
public final class Format {

    private Format() {}

    /**
     * One shared date-only instance in the default locale. getFormattedDateTime uses it for the
     * date part.
     */
    public static final DateFormat DATE_FORMAT = SimpleDateFormat.getDateInstance();

    /**
     * Converts the bytes to a human readable format (kB, MB, GB, ...).
     * @param bytes value in bytes
     * @param si use the International System of Units or not
     * @return human readable format value containing the unit and the quantity
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        // Example: 1536 bytes gives "1.5 kB" with si=true and "1.5 KiB" with si=false. Anything
        // below one unit, such as 999 with SI units, is returned as a plain "999 B".
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp is the floor of log base unit of bytes, so it is at least 1 here, and charAt(exp -
        // 1) picks k/K for exp 1 and E for exp 6.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Converts the given date in milliseconds to a human readable format.
     * @param ctx calling context
     * @param milliseconds the epoch date to convert
     * @return human readable format for date and time
     */
    public static String getFormattedDateTime(Context ctx, long milliseconds) {
        StringBuilder b = new StringBuilder(DATE_FORMAT.format(milliseconds));
        b.append(" ");
        // Follows the device's 12/24-hour setting rather than the locale. The 12-hour pattern
        // comes from a string resource, so translations control its layout.
        boolean is24h = android.text.format.DateFormat.is24HourFormat(ctx);
        if (!is24h) {
            SimpleDateFormat sdf = new SimpleDateFormat(ctx.getString(R.string.format_12h));
            b.append(sdf.format(milliseconds));
        } else {
            b.append(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, Locale.getDefault())
                    .format(milliseconds));
        }
        return b.toString();
    }
}
