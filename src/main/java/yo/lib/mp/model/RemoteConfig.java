package yo.lib.mp.model;

import java.util.HashMap;
import java.util.Map;

import rs.lib.mp.event.EventDispatcher;

/** Remote parameters; no remote service ships, so the values are the plain defaults below. */
public final class RemoteConfig {
    public final EventDispatcher<Object> onChange = new EventDispatcher<>();
    private final Map<String, Object> values = new HashMap<>();

    public RemoteConfig() {
        // 15 * 60 * 1000L is 900000 ms (15 minutes). The L makes the product a long, so it is
        // stored as a Long, which getLongParameter reads.
        values.put("weather_download_on_user_entrance_timeout_ms_current", 15 * 60 * 1000L);
        values.put("weather_download_on_user_entrance_timeout_ms_forecast", 60 * 60 * 1000L);
        values.put("psi_buy_unlimited_timeout_sec", 600L);
        values.put("limited_days_count", 3L);
        values.put("discount_percent", 0L);
    }

    /** Where fetched values land (no fetch ships; a test may call it); fires onChange. */
    public void setParameter(String key, Object value) {
        values.put(key, value);
        // Listeners receive the changed key.
        onChange.dispatch(key);
    }

    public boolean getBoolean(String key) {
        // Only a stored Boolean true counts. A missing key or a value of any other type reads as
        // false.
        return Boolean.TRUE.equals(values.get(key));
    }

    /** Null when the parameter is not set. */
    public String getString(String key) {
        Object v = values.get(key);
        return v == null ? null : v.toString();
    }

    public long getLongParameter(String key) {
        Object v = values.get(key);
        // A missing key or a non-number value reads as 0.
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    /** requestId is "current" or "forecast"; -1 turns the reload on user entrance off. */
    public long getWeatherDownloadOnUserEntranceTimeoutMs(String requestId) {
        return getLongParameter("weather_download_on_user_entrance_timeout_ms_" + requestId);
    }
}
