// Stand-in: ad network SDK; answers each load at once with a blank ad (the banner a grey "Ad" placeholder), or fails for networks in FAILING.
package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public class StubAdNetwork implements AdProvider {
    /** Ids of networks ("admob", "myTarget", "yandex") whose loads fail; a test fills it. */
    public static final Set<String> FAILING = new HashSet<>();

    private final String id;

    public StubAdNetwork(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    private boolean fails() {
        return FAILING.contains(id);
    }

    public BannerSize getAdaptiveBannerSize(int width) {
        return new BannerSize(width, Math.max(50, Math.min(90, width * 15 / 100)));
    }

    public BannerAd createBanner(Context context, String unitId, BannerSize size) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        return new BannerAd() {
            AdListener listener;

            public View getView() { return view; }

            public void setAdListener(AdListener l) { listener = l; }

            public void load() {
                if (listener == null) return;
                if (fails()) listener.onAdFailedToLoad(3, "No fill"); else listener.onAdLoaded();
            }

            public void pause() {}

            public void resume() {}

            public void destroy() { listener = null; }
        };
    }

    public InterstitialAd createInterstitial(String unitId, AdListener listener) {
        return new Interstitial(listener);
    }

    private class Interstitial implements InterstitialAd {
        AdListener listener;
        boolean loaded;

        Interstitial(AdListener listener) { this.listener = listener; }

        public boolean isLoaded() { return loaded; }

        public boolean isLoading() { return false; }

        public void setAdListener(AdListener l) { listener = l; }

        void load() {
            loaded = !fails();
            if (listener == null) return;
            if (loaded) listener.onAdLoaded(); else listener.onAdFailedToLoad(3, "No fill");
        }

        public void show(Runnable onReward) {
            if (!loaded) return;
            loaded = false;
            if (listener != null) listener.onAdImpression();
            if (onReward != null) onReward.run();
            if (listener != null) listener.onAdClosed();
        }
    }

    public void loadInterstitial(InterstitialAd ad) {
        ((Interstitial) ad).load();
    }

    public void loadNativeSplash(String unitId, Consumer<NativeSplashAd> callback) {
        callback.accept(fails() ? null : () -> "");
    }
}
