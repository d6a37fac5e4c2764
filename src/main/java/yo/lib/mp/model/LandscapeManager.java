package yo.lib.mp.model;

import java.util.Random;

import yo.lib.mp.model.landscape.NativeLandscapeIds;
import yo.lib.mp.model.location.LocationManager;
import yo.lib.mp.model.options.GeneralOptions;
import yo.lib.mp.model.options.Prefs;

/**
 * Landscape per location. A location shows the landscape bound to it, else the default (the
 * native WinterLandscape). "#random" picks a native landscape each time it is resolved.
 */
public final class LandscapeManager {
    public static final String RANDOM = "#random";
    private final LocationManager locationManager;
    private final Random random = new Random();

    public LandscapeManager(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    /** The id bound to the location ("#home" allowed), or null. */
    public String findBoundLandscapeId(String locationId) {
        // The key uses the resolved location id, so "#home" reads the binding of the location it
        // resolves to.
        return Prefs.get().getString("LandscapeManager.landscape." + locationManager.resolveId(locationId), null);
    }

    public void setLandscapeIdForLocationId(String locationId, String landscapeId) {
        Prefs.put("LandscapeManager.landscape." + locationManager.resolveId(locationId), landscapeId);
        // Clearing a binding with null leaves the any-selected flag unchanged.
        if (landscapeId != null) GeneralOptions.setWasAnyLandscapeSelected(true);
    }

    /** May be "#random". */
    public String findLandscapeIdForLocationId(String locationId) {
        String id = findBoundLandscapeId(locationId);
        return id != null ? id : NativeLandscapeIds.DEFAULT;
    }

    public String resolveLandscapeId(String id) {
        // Each call may return a different native landscape.
        if (RANDOM.equals(id)) return NativeLandscapeIds.IDS[random.nextInt(NativeLandscapeIds.IDS.length)];
        // Null or empty falls back to the default; any other id passes through unchanged and
        // unchecked.
        return id == null || id.isEmpty() ? NativeLandscapeIds.DEFAULT : id;
    }

    public String resolveLandscapeIdForLocationId(String locationId) {
        return resolveLandscapeId(findLandscapeIdForLocationId(locationId));
    }

    public String getSelectedLandscapeId() {
        return resolveLandscapeIdForLocationId(locationManager.getSelectedId());
    }
}
