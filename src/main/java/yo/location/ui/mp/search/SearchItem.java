package yo.location.ui.mp.search;

/** A row of the location search list; only its icon kind is used in this part. */
public class SearchItem {
    /**
     * Declaration order sets ordinal(), so reordering changes ordinal values.
     */
    public enum IconType {NONE, TARGET, GEO_LOCATION, FAVORITE, RECENT, AIRPORT, DRAG_HANDLE}
}
