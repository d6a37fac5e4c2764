/*
 * Handle of one banner ad: its view, listener, loading and lifecycle calls.
 */
package ads;

import android.view.View;

public interface BannerAd {
    View getView();

    void setAdListener(AdListener listener);

    void load();

    void pause();

    void resume();

    void destroy();
}
