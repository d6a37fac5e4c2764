/*
 * Tracks the manager's main resolved id, listening to its onChange and resetting the weather
 * whenever that id changes; info lookups use the current id.
 */
package yo.lib.mp.model.location;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;

/** A named view of the manager's selected location and its weather; dispose() when done. */
public final class Location {
    public final String name;
    public final LocationManager manager;
    public final LocationWeather weather = new LocationWeather(this);
    private String id;

    /**
     * Kept in a field so dispose() removes the same listener instance that was added.
     */
    private final EventListener<Event> onManagerChange = this::onManagerChange;

    public Location(LocationManager manager, String name) {
        this.manager = manager;
        this.name = name;
        id = manager.getMainResolvedId();
        manager.onChange.add(onManagerChange);
    }

    private void onManagerChange(Event e) {
        String newId = manager.getMainResolvedId();
        // Null-aware compare: null against null, or equal strings, count as no change, so the
        // weather is kept.
        if (newId == null ? id != null : !newId.equals(id)) {
            id = newId;
            weather.reset();
        }
    }

    public String getId() {
        return id;
    }

    public LocationInfo requireInfo() {
        // Fails both when the id is null and when no info was added for it.
        LocationInfo info = LocationInfoCollection.get(id);
        if (info == null) throw new IllegalStateException("location info missing, id=" + id + ", location=" + name);
        return info;
    }

    /** The info of the selected location itself (the manager's main resolved id). */
    public LocationInfo requireMainInfo() {
        return requireInfo();
    }

    public void dispose() {
        manager.onChange.remove(onManagerChange);
    }
}
