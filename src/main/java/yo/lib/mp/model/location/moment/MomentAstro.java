package yo.lib.mp.model.location.moment;

import astro.SunMoonState;
import time.TimeUtil;
import yo.lib.mp.model.location.Location;
import yo.lib.mp.model.location.LocationInfo;

/** The sky at the moment's time: live tracking follows the clock, else the time stays fixed. */
public final class MomentAstro {
    private final Location location;
    private final SunMoonState sunMoonState = new SunMoonState();
    private boolean liveTracking;
    /**
     * The instant used while live tracking is off; it starts at construction time.
     */
    private long gmt = TimeUtil.now();

    MomentAstro(Location location) {
        this.location = location;
    }

    public void setLiveTracking(boolean liveTracking) {
        // Turning tracking off fixes the sky at the current instant, not at the gmt stored before
        // tracking began.
        if (this.liveTracking && !liveTracking) gmt = TimeUtil.now();
        this.liveTracking = liveTracking;
    }

    /** Fixes the sky at the given instant (live tracking stops). */
    public void setGmt(long gmt) {
        liveTracking = false;
        this.gmt = gmt;
    }

    public boolean isLiveTracking() {
        return liveTracking;
    }

    public long getGmt() {
        // While tracking, each read takes a new clock value, so two calls can differ.
        return liveTracking ? TimeUtil.now() : gmt;
    }

    /** The sun over the location at getGmt(). */
    public SunMoonState getSunMoonState() {
        LocationInfo info = location.requireInfo();
        // The same SunMoonState object is refilled and returned on every call, so a kept reference
        // changes on the next call.
        info.sunMoonStateComputer.compute(getGmt(), info.earthPosition, sunMoonState);
        return sunMoonState;
    }
}
