package astro;

/** Where the sun stands in the sky. */
public final class SunMoonState {
    /**
     * Final, so compute overwrites this same object in place on each call.
     */
    public final Position position = new Position();

    public static final class Position {
        /** Degrees above the horizon; negative below it. */
        public double altitude;
    }
}
