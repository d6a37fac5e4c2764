package ads;

import android.content.Context;
import java.util.function.Consumer;

/** One ad network. */
public interface AdProvider {
    String getId();

    BannerSize getAdaptiveBannerSize(int width);

    BannerAd createBanner(Context context, String unitId, BannerSize size);

    /**
     * The ad is only created here; loading happens through loadInterstitial.
     */
    InterstitialAd createInterstitial(String id, AdListener listener);

    void loadInterstitial(InterstitialAd ad);

    /** Calls back with the loaded ad, or null when the load failed. */
    void loadNativeSplash(String id, Consumer<NativeSplashAd> callback);
}
