/*
 * Holds the state of a native splash ad. It counts as loading while loadTask is set and as loaded
 * once ad is non-null. Disposal only raises a flag.
 */
package yo.lib.mp.model.ad

import core.MpContext
import ads.NativeSplashAd
import rs.lib.mp.event.EventDispatcher
import yo.lib.mp.model.YoModel

class NativeSplashAdOwner(val context: MpContext, val id: String) {
    var isDisposing = false
    var ad: NativeSplashAd? = null
    @JvmField
    var loadTask: NativeSplashAdLoadTask? = null
    @JvmField
    var onLoadFinish = EventDispatcher<Any?>()

    fun dispose() {
        isDisposing = true
    }

    val isLoading: Boolean
        get() = this.loadTask != null

    val isLoaded: Boolean
        get() = ad != null

    fun load() {
        // Unless disposed, load() fails with IllegalStateException when no consent controller
        // exists.
        if (!isDisposing) {
            checkNotNull(YoModel.ad.consentController)
        }
    }

    fun onAdClicked() {}

    fun onAdClosed() {
        YoModel.ad.requestConsentController()
    }
}
