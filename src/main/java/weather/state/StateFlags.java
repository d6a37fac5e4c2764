/*
 * Five public state flags, all false at first, plus a key that each subclass must supply.
 */
package weather.state;

public abstract class StateFlags {
    public boolean dirty;
    public boolean enabled;
    public boolean loaded;
    public boolean ready;
    public boolean visible;

    public abstract String getKey();
}
