/*
 * Process-wide singleton holding the user's alarms keyed by id; getAlarms exposes the live map, so
 * callers add and remove entries directly.
 */
package alarms;

import java.util.LinkedHashMap;
import java.util.Map;

/** The alarm clocks the user set, by id. */
public final class AlarmManager {
    public static final AlarmManager instance = new AlarmManager();
    /**
     * LinkedHashMap keeps iteration in insertion order.
     */
    private final Map<String, Alarm> alarms = new LinkedHashMap<>();

    public Map<String, Alarm> getAlarms() {
        return alarms;
    }

    public static final class Alarm {
        private final boolean enabled;

        public Alarm(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
