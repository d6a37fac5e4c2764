package yo.lib.mp.model.landscape;

import yo.lib.mp.model.YoModel;

/** Which landscape a location is bound to; landscapeId is null when it shows the default. */
public final class GeoLandscapeBinding {
    public final String locationId;
    public final String landscapeId;

    public GeoLandscapeBinding(String locationId, String landscapeId) {
        this.locationId = locationId;
        this.landscapeId = landscapeId;
    }

    public static GeoLandscapeBinding read(String locationId) {
        // Reads the binding as it is now; the fields are final, so a later change is not reflected
        // here.
        return new GeoLandscapeBinding(locationId, YoModel.INSTANCE.getLandscapeManager().findBoundLandscapeId(locationId));
    }
}
