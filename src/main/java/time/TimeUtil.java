package time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times are ms since epoch (GMT). Rule: a timestamp of 0 means unset (never happened),
 * e.g. a weather never downloaded or a trial timestamp cleared to 0L.
 */
public class TimeUtil {
    /**
     * Milliseconds in a day.
     */
    private static final long DAY_MS = 86400000L;

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long getCurrentGmt() {
        return now();
    }

    public static boolean isUnset(long time) {
        // The real epoch instant 0 also reads as unset.
        return time == 0L;
    }

    /** "yyyy-MM-dd HH:mm:ss" in GMT, or "unset". */
    public static String format(long time) {
        if (isUnset(time)) {
            return "unset";
        }
        // A new formatter is made per call, because SimpleDateFormat is not safe to share across
        // threads.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(time));
    }

    /** The start of the day that contains the given ms (days counted from the epoch). */
    public static long startOfDayMs(long time) {
        // floorMod keeps times before the epoch right: -1 gives -86400000, where % would give 0.
        return time - Math.floorMod(time, DAY_MS);
    }

    /** A zone offset given in hours from GMT, in ms. */
    public static long zoneOffsetMs(float timeZone) {
        // Rounded to whole ms. Example: 5.5 hours gives 19800000.
        return Math.round(timeZone * 3600000.0);
    }

    /** Converts a GMT instant to local ms at a zone offset given in hours. */
    public static long toLocalTime(long gmt, float timeZone) {
        // Unset (0) is not special-cased: it gives the offset itself.
        return gmt + zoneOffsetMs(timeZone);
    }
}
