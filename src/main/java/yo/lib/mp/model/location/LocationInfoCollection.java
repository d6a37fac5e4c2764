/*
 * Static registry of LocationInfo objects, filled lazily from one JSON array in Prefs on first
 * access and written back whole by apply(); the LinkedHashMap keeps entries in load and add order.
 */
package yo.lib.mp.model.location;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import yo.lib.mp.model.options.Prefs;

/** Known locations by id; a location is known once its info is added. apply() persists them. */
public final class LocationInfoCollection {
    private static final String KEY = "LocationInfoCollection";
    private static Map<String, LocationInfo> map;

    public static synchronized Map<String, LocationInfo> getMap() {
        if (map == null) {
            map = new LinkedHashMap<>();
            try {
                // An empty array is the default, so before any apply() the map starts empty;
                // malformed JSON throws IllegalStateException.
                JSONArray a = new JSONArray(Prefs.get().getString(KEY, "[]"));
                for (int i = 0; i < a.length(); i++) add(LocationInfo.fromJson(a.getJSONObject(i)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    /** Null when the id is null or unknown. */
    public static LocationInfo get(String id) {
        return id == null ? null : getMap().get(id);
    }

    public static void add(LocationInfo info) {
        // A same id replaces the value in place, keeping its position.
        getMap().put(info.getId(), info);
    }

    public static void apply() {
        JSONArray a = new JSONArray();
        try {
            for (LocationInfo info : getMap().values()) a.put(info.toJson());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Nothing is saved until this is called.
        Prefs.put(KEY, a.toString());
    }
}
