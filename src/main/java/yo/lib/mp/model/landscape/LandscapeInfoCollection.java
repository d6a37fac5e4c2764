/*
 * Static registry of LandscapeInfo objects by id, created lazily with the winter landscape already
 * added.
 */
package yo.lib.mp.model.landscape;

import java.util.HashMap;
import java.util.Map;

/** Known landscapes by id; the native ones are always known. */
public final class LandscapeInfoCollection {
    private static Map<String, LandscapeInfo> map;

    private static synchronized Map<String, LandscapeInfo> map() {
        if (map == null) {
            map = new HashMap<>();
            // add() calls map() again here; map is already set, so it returns the same map without
            // recursing further.
            add(new LandscapeInfo(NativeLandscapeIds.WINTER, new LandscapeManifest("Winter", "native")));
        }
        return map;
    }

    public static LandscapeInfo get(String id) {
        LandscapeInfo info = getOrNull(id);
        if (info == null) throw new IllegalStateException("landscape info not found, id=" + id);
        return info;
    }

    public static LandscapeInfo getOrNull(String id) {
        return map().get(id);
    }

    /** Restores the saved trial state of the info. */
    public static void add(LandscapeInfo info) {
        // Loading before the put means a re-added id replaces the old info with one holding the
        // saved trial state.
        info.load();
        map().put(info.getId(), info);
    }
}
