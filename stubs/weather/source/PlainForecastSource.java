// Stand-in: weather data service; returns a plain forecast stamped with the request time, no network.
package weather.source;

import forecast.ForecastData;
import time.TimeUtil;

public final class PlainForecastSource implements ForecastSource {
    private final String providerId;
    private ForecastData forecast;

    public PlainForecastSource(String providerId) {
        this.providerId = providerId;
    }

    @Override
    public ForecastData getForecast() {
        return forecast;
    }

    @Override
    public void load(int mode, boolean force, Listener listener) {
        forecast = new ForecastData(TimeUtil.now(), providerId);
        listener.onLoaded(forecast);
    }
}
