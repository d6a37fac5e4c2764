package telemetry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Error reports; the crash backend is a stand-in, so reports are logged (tag "ErrorLog"). */
public class ErrorLog {
    private static final String TAG = "ErrorLog";
    /**
     * Output keeps insertion order. A repeated key replaces its value in place.
     */
    private static final Map<String, Object> values = new LinkedHashMap<>();
    private static final List<String> breadcrumbs = new ArrayList<>();

    /** Attaches a value to the reports that follow. */
    public static synchronized void setValue(String key, Object value) {
        values.put(key, value);
    }

    /**
     * All methods lock the class, so calls from several threads do not interleave.
     */
    public static synchronized void breadcrumb(String key, String value) {
        breadcrumbs.add(key + "=" + value);
        // Keeps only the last 20 breadcrumbs; the oldest is dropped first.
        if (breadcrumbs.size() > 20) {
            breadcrumbs.remove(0);
        }
    }

    public static synchronized void report(Throwable e) {
        // Values and breadcrumbs are kept after a report and appear in later reports.
        android.util.Log.e(TAG, "report: " + e + ", values=" + values + ", breadcrumbs=" + breadcrumbs, e);
    }
}
