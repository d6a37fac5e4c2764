package analytics;

import java.util.Map;

/** Analytics facade; the backend is a stand-in, so events are logged (tag "Analytics"). */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(String name, Map<String, ?> params) {
        // Null params log only the name; otherwise the map's toString is appended.
        android.util.Log.i(TAG, "event " + name + (params == null ? "" : " " + params));
    }

    public static void setProperty(String name, String value) {
        android.util.Log.i(TAG, "property " + name + "=" + value);
    }
}
