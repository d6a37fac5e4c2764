/*
 * Creates a location named "wallpaper" under the host's location manager and a moment model on it
 * with live astro tracking. dispose releases the model before the location it was built on, and
 * the getters return these same instances.
 */
package wallpaper;

import yo.host.Host;
import yo.lib.mp.model.location.Location;
import yo.lib.mp.model.location.moment.MomentModel;

public final class WallpaperMoment {
    private Location location;
    private MomentModel momentModel;

    public WallpaperMoment() {
        Location location = new Location(Host.getInstance().getModel().getLocationManager(), "wallpaper");
        this.location = location;
        this.momentModel = new MomentModel(location, "Wallpaper moment model");
        this.momentModel.astro.setLiveTracking(true);
    }

    public final void dispose() {
        this.momentModel.dispose();
        this.location.dispose();
    }

    public final Location getLocation() {
        return this.location;
    }

    public final MomentModel getMomentModel() {
        return this.momentModel;
    }
}
