package yo.lib.mp.model.location;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventDispatcher;
import yo.lib.mp.model.options.Prefs;

/**
 * The selected location and the home location. "#home" is an alias of the home location id.
 * A selection takes effect with apply(), which fires onChange.
 */
public final class LocationManager {
    public static final String HOME = "#home";
    private static final String KEY = "LocationManager.";

    public final EventDispatcher<Event> onChange = new EventDispatcher<>();
    /** Selection not applied yet, or applied but not persisted; null when none. */
    private String pendingId, sessionId;
    private boolean persist;

    public String getSelectedId() {
        // A session selection overrides the persisted one; with neither, the persisted default is
        // HOME, so a fresh install shows home.
        if (sessionId != null) return sessionId;
        return Prefs.get().getString(KEY + "selectedId", HOME);
    }

    /** persist: keep the selection across launches, else only for this session. */
    public void selectLocation(String id, boolean persist) {
        pendingId = id;
        this.persist = persist;
    }

    public void apply() {
        String id = pendingId;
        pendingId = null;
        // pendingId is cleared before the check, so a second apply() does nothing. Re-selecting
        // the shown id writes nothing and fires no event.
        if (id == null || id.equals(getSelectedId())) return;
        if (persist) {
            Prefs.put(KEY + "selectedId", id);
            // A persisted choice must drop the session override, or getSelectedId would keep
            // returning the old session id.
            sessionId = null;
        } else {
            sessionId = id;
        }
        onChange.dispatch(new Event("change"));
    }

    public String resolveHomeId() {
        return Prefs.get().getString(KEY + "homeId", null);
    }

    /** Home is picked by the start wizard or location search (not in this part) or a test. */
    public void setHomeId(String id) {
        Prefs.put(KEY + "homeId", id);
    }

    public String resolveId(String id) {
        // Only the exact "#home" alias is mapped. The result is null while no home id is stored.
        return HOME.equals(id) ? resolveHomeId() : id;
    }

    public String getMainResolvedId() {
        return resolveId(getSelectedId());
    }

    /** The id of a known location; null when unknown. */
    public String resolveCityIdOrNull(String id) {
        String resolved = resolveId(id);
        return LocationInfoCollection.get(resolved) == null ? null : resolved;
    }

    public boolean isGeoLocationEnabled() {
        return Prefs.get().getBoolean(KEY + "geoLocationEnabled", false);
    }

    /** requestId: "current" or "forecast"; null means the default provider. */
    public String findSelectedProviderId(String locationId, String requestId) {
        // The key uses the resolved id, so "#home" and the home id share one choice, e.g.
        // "LocationManager.provider.t:1.forecast".
        return Prefs.get().getString(KEY + "provider." + resolveId(locationId) + "." + requestId, null);
    }

    public void selectProvider(String locationId, String requestId, String providerId) {
        Prefs.put(KEY + "provider." + resolveId(locationId) + "." + requestId, providerId);
    }

}
