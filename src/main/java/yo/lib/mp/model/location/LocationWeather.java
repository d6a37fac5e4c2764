package yo.lib.mp.model.location;

import time.TimeUtil;
import weather.source.ForecastSource;
import weather.source.PlainForecastSource;

/** Current and forecast weather of a location, loaded through a ForecastSource. */
public final class LocationWeather {
    public final Item current;
    public final Item forecast;

    LocationWeather(Location location) {
        current = new Item(location, "current");
        forecast = new Item(location, "forecast");
    }

    void reset() {
        current.reset();
        forecast.reset();
    }

    public static final class Item {
        private final Location location;
        /** "current" or "forecast". */
        public final String requestId;
        private long downloadGmt;
        private long downloadLongtermGmt;
        private String lastResponseLongtermProviderId;

        Item(Location location, String requestId) {
            this.location = location;
            this.requestId = requestId;
        }

        /** When the last weather arrived; 0 when never. */
        public long getDownloadGmt() {
            return downloadGmt;
        }

        /** When the last long-term forecast arrived; 0 when never. */
        public long getDownloadLongtermGmt() {
            return downloadLongtermGmt;
        }

        public String getLastResponseLongtermProviderId() {
            return lastResponseLongtermProviderId;
        }

        /**
         * manual: the user asked, so any age reloads; otherwise weather younger than ageLimitMs is
         * kept. background: a load the user does not wait for.
         */
        public void loadWeather(boolean manual, long ageLimitMs, boolean background) {
            // Skips only when not manual, loaded before and still young: with a 600000 ms limit,
            // weather loaded 300000 ms ago is kept. downloadGmt 0 means never, so the first call
            // always loads.
            if (!manual && downloadGmt != 0 && TimeUtil.now() - downloadGmt < ageLimitMs) return;
            // The provider choice is per location and per request id; a null id is passed on as it
            // is.
            String providerId = location.manager.findSelectedProviderId(location.getId(), requestId);
            ForecastSource source = new PlainForecastSource(providerId);
            // The first argument is 1 for a background load and 0 otherwise.
            source.load(background ? 1 : 0, manual, data -> {
                downloadGmt = data.getGmt();
                // Only the forecast item records the long-term time and provider.
                if ("forecast".equals(requestId)) {
                    downloadLongtermGmt = data.getGmt();
                    lastResponseLongtermProviderId = data.getProviderId();
                }
            });
        }

        void reset() {
            // After zeroing, the next loadWeather loads whatever the age limit.
            downloadGmt = 0;
            downloadLongtermGmt = 0;
            lastResponseLongtermProviderId = null;
        }
    }
}
