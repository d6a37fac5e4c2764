package astro;

/** A place on Earth in degrees; north and east are positive. */
public final class EarthPosition {
    public final double latitude;
    public final double longitude;

    /**
     * Values are stored as given, with no range check.
     */
    public EarthPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
