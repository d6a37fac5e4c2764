package ads;

public interface InterstitialAd {
    /**
     * Call show only when isLoaded is true; isLoading means a load is already under way.
     */
    boolean isLoaded();

    boolean isLoading();

    void setAdListener(AdListener listener);

    /** Shows the loaded ad; onReward (may be null) runs when the user earns the reward. */
    void show(Runnable onReward);
}
