package ads;

/** Callbacks of one ad; the network calls them on the main thread. */
public class AdListener {
    /**
     * Every callback is empty, so a subclass overrides only the ones it needs.
     */
    public void onAdLoaded() {}

    public void onAdImpression() {}

    public void onAdFailedToLoad(int errorCode, String internalMessage) {}

    public void onAdClosed() {}
}
