/*
 * An event of type "configurationChange" that carries the new Android Configuration in a public,
 * mutable field.
 */
package alarm;

import android.content.res.Configuration;

import rs.lib.mp.event.Event;

public class ConfigurationChangeEvent extends Event {
    public Configuration configuration;

    public ConfigurationChangeEvent(Configuration configuration) {
        super("configurationChange");
        this.configuration = configuration;
    }
}
