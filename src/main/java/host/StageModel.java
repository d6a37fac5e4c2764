package host;

import core.Log;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;
import time.TimeUtil;
import yo.lib.mp.model.YoModel;
import yo.lib.mp.model.location.Location;
import yo.lib.mp.model.location.moment.MomentAstro;
import yo.lib.mp.model.location.moment.MomentModel;

/** The model behind the shown stage: its location (following the selected one), moment and weather limits. */
public final class StageModel {
    /** The moment shown: live, or a fixed local time the user or an editor picked. */
    public final class MomentController {
        /**
         * -1 means live; goLive() restores it.
         */
        private long instantLocalTimeMs = -1;

        public void goLive() {
            instantLocalTimeMs = -1;
            astro.setLiveTracking(true);
        }

        public void setInstantLocalTimeMs(long ms) {
            instantLocalTimeMs = ms;
            // Local time minus the zone offset gives GMT. With an offset of 7,200,000 ms, local
            // 12:00 becomes 10:00 GMT.
            astro.setGmt(ms - TimeUtil.zoneOffsetMs(location.requireInfo().timeZone));
        }
    }

    public static final class WeatherController {
        private int limitedDaysCount = -1;

        /** How many forecast days a free user sees; -1 is no limit. */
        public void setLimitedDaysCount(int count) { limitedDaysCount = count; }
        public int getLimitedDaysCount() { return limitedDaysCount; }
    }

    private final HostState host;
    private final Location location;
    public final MomentModel momentModel;
    public final MomentAstro astro;
    public final MomentController momentController = new MomentController();
    public final WeatherController weatherController = new WeatherController();
    /**
     * Kept in a field so dispose() removes the same listener instance that was added.
     */
    private final EventListener<Event> onLocationChange = e -> loadWeather();

    public StageModel(HostState host) {
        this.host = host;
        location = new Location(YoModel.INSTANCE.getLocationManager(), "stage");
        momentModel = new MomentModel(location, "Stage moment model");
        astro = momentModel.astro;
        // The stage starts live.
        astro.setLiveTracking(true);
        location.manager.onChange.add(onLocationChange);
        loadWeather();
    }

    /** Weather never loaded for the shown location (a new selection resets it) loads now; the stale-weather rule ages it. */
    private void loadWeather() {
        location.weather.current.loadWeather(false, Long.MAX_VALUE, false);
        location.weather.forecast.loadWeather(false, Long.MAX_VALUE, false);
    }

    public Location location() { return location; }
    public Location current() { return location; }
    public StageModel context() { return this; }
    public StageModel controllers() { return this; }
    public HostState getHost() { return host; }

    /** The user asked for fresh weather: both requests load regardless of age. */
    public void updateWeather() {
        Log.info("StageModel.updateWeather(), location=" + location.getId());
        location.weather.current.loadWeather(true, 0, false);
        location.weather.forecast.loadWeather(true, 0, false);
    }

    public void dispose() {
        // Unsubscribing first stops a location change from starting a weather load during
        // teardown.
        location.manager.onChange.remove(onLocationChange);
        momentModel.dispose();
        location.dispose();
    }
}
