package alarm;

/** Extras of a notification's intent. */
public final class NotificationExtras {
    public static final String TYPE = "type";
    /**
     * Same key that MainFragment.route reads literally for location deep links.
     */
    public static final String LOCATION_ID = "locationId";
    public static final String LANDSCAPE_ID = "landscapeId";
}
