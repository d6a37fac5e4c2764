package yo.lib.mp.model.weather;

import i18n.Strings;

public final class WeatherUtil {
    /** A provider id as the user reads it: "default" is translated, others get a capital. */
    public static String formatForecastProvider(String id) {
        if ("default".equals(id)) return Strings.get("Default");
        // Guarding against empty keeps charAt(0) from throwing; "foo" gives "Foo". id must not be
        // null.
        return id.isEmpty() ? id : Character.toUpperCase(id.charAt(0)) + id.substring(1);
    }
}
