/*
 * Binds a location and a name to a new MomentAstro for it; dispose stops live tracking, which pins
 * the astro time at that instant if it was live.
 */
package yo.lib.mp.model.location.moment;

import yo.lib.mp.model.location.Location;

/** The moment (time) shown for a location. */
public final class MomentModel {
    public final Location location;
    public final String name;
    public final MomentAstro astro;

    public MomentModel(Location location, String name) {
        this.location = location;
        this.name = name;
        astro = new MomentAstro(location);
    }

    public void dispose() {
        astro.setLiveTracking(false);
    }
}
