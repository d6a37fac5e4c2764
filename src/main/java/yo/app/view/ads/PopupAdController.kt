package yo.app.view.ads

import app.main.HostScreen
import rs.lib.mp.event.EventListener
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.ad.ShowableInterstitialOwner
import yo.lib.mp.model.ad.YoAdvertisingAccess

/** Shows the model's interstitial as a popup and for the splash; keeps one loaded while ads are enabled. */
class PopupAdController(host: HostScreen) {
    private val owner = YoModel.ad.interstitialOwner as ShowableInterstitialOwner
    private var closeCallback: (() -> Unit)? = null
    private val onClosed = EventListener<Any?> {
        // Cleared before invoking, so each callback runs once and a callback that shows again can
        // set a new one.
        val callback = closeCallback
        closeCallback = null
        callback?.invoke()
    }

    init {
        owner.onClosed.add(onClosed)
    }

    fun start() {
        load()
    }

    private fun load() {
        // Only one load at a time, and none while ads are off.
        if (YoAdvertisingAccess.areAdsEnabled() && !owner.isLoaded && !owner.isLoading) owner.load()
    }

    fun requestShow() {
        show(null)
    }

    /** Shows the interstitial; callback runs when it closes, or at once when none is shown. */
    fun showYoInterstitial(callback: () -> Unit) {
        if (!show(callback)) callback()
    }

    private fun show(callback: (() -> Unit)?): Boolean {
        // When nothing is ready, loading starts for a later show and the result is that nothing
        // was shown.
        if (!YoAdvertisingAccess.areAdsEnabled() || !owner.isLoaded) {
            load()
            return false
        }
        closeCallback = callback
        return owner.show()
    }

    fun dispose() {
        // Removes the listener so the shared owner no longer calls back into this controller.
        owner.onClosed.remove(onClosed)
        closeCallback = null
    }
}
