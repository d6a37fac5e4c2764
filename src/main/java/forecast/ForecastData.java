package forecast;

/** A weather response: when it was requested and which provider gave it (null: default). */
public final class ForecastData {
    /**
     * Both fields are final, so a ForecastData never changes once built. providerId may be null.
     */
    private final long gmt;
    private final String providerId;

    public ForecastData(long gmt, String providerId) {
        this.gmt = gmt;
        this.providerId = providerId;
    }

    public long getGmt() {
        return gmt;
    }

    public String getProviderId() {
        return providerId;
    }
}
