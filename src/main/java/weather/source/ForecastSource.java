/*
 * Provides forecast data: load asks for it with a mode and a force flag and reports the result to
 * the listener, while getForecast returns the forecast currently held.
 */
package weather.source;

import forecast.ForecastData;

public interface ForecastSource {

    public interface Listener {
        void onLoaded(ForecastData forecast);
    }

    ForecastData getForecast();

    void load(int mode, boolean force, Listener listener);

}
