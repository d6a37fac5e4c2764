/*
 * Wraps one interstitial ad that is created lazily from the primary advertising with the given id.
 * load() sets wasLoaded and asks the advertising to load the ad. The listener dispatches
 * onLoadFinish on both success and failure. On close, it clears readiness, dispatches onClosed and
 * starts the next load. isLoaded and isLoading return false until load() has run, so reading them
 * never creates the interstitial.
 */
package yo.lib.mp.model.ad

import core.Config
import core.Log
import ads.AdError
import ads.AdListener
import ads.InterstitialAd
import rs.lib.mp.event.EventDispatcher

open class InterstitialOwner(private val id: String) {
    private var isDisposing = false
    private var isReady = false
    protected var wasLoaded = false
    var onLoadFinish = EventDispatcher<Any?>()
    var onClosed = EventDispatcher<Any?>()
    /**
     * Created on first access; checkNotNull throws IllegalStateException when no primary
     * advertising exists.
     */
    protected val interstitial: InterstitialAd by lazy {
        checkNotNull(YoAdvertisingAccess.primaryAdvertising).createInterstitial(id, adListener)
    }
    private val adListener = object : AdListener() {
        override fun onAdLoaded() {
            super.onAdLoaded()
            Log.i(Config.TAG, "Admob.interstitial.onAdLoaded()")
            if (this@InterstitialOwner.isDisposing) return
            // Success and failure both dispatch null, so listeners must read isLoaded to tell the
            // outcome apart; only success is suppressed after dispose.
            this@InterstitialOwner.onLoadFinish.dispatch(null)
        }

        override fun onAdImpression() {

        }

        override fun onAdFailedToLoad(errorCode: Int, internalMessage: String) {
            Log.warning("Admob.interstitial.onAdFailedToLoad()")
            val error: AdError = AdError()
            error.errorCode = errorCode
            this@InterstitialOwner.onLoadFinish.dispatch(null)
        }

        override fun onAdClosed() {
            this@InterstitialOwner.isReady = false
            this@InterstitialOwner.onClosed.dispatch(null)
            this@InterstitialOwner.load()
        }

    }

    val isLoaded: Boolean
        get() {
            if (wasLoaded) {
                return interstitial.isLoaded()
            }
            return false
        }

    val isLoading: Boolean
        get() {
            if (wasLoaded) {
                return interstitial.isLoading()
            }
            return false
        }

    /**
     * The listener is detached only when the interstitial was created, to avoid creating it just
     * to dispose it.
     */
    fun dispose() {
        isDisposing = true
        if (wasLoaded) {
            interstitial.setAdListener(null)
        }
    }

    fun load() {
        // wasLoaded is set even when disposing, which lets isLoaded and isLoading access the
        // interstitial.
        wasLoaded = true
        if (!isDisposing) {
            val advertising = checkNotNull(YoAdvertisingAccess.primaryAdvertising)
            advertising.loadInterstitial(interstitial)
        }
    }

    companion object {
        private val LOCATION_ACCURACY_IN_METERS = 1000f

    }


}
