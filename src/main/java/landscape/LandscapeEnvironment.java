package landscape;

/** The weather a landscape shows: air temperature in Celsius and wind speed in m/s. */
public class LandscapeEnvironment {
    /**
     * Both fields start at 0. Example: temperature -5 gives a frost of 5.
     */
    public float temperature;
    public float windSpeed;

    /** Degrees below zero; negative above zero. */
    public float getFrost() { return -temperature; }
}
