/*
 * Drives the lifecycle of a platform banner ad, with subclasses doing the actual work through the
 * do* hooks. start() subscribes to consent and screen on/off signals. The window pause/stop flags
 * and the app foreground state feed updatePause, which switches between pause() and resume().
 * resume() subscribes to license, remote-config and location changes, and each of these calls
 * updateBanner. updateBanner requests a load when ads are enabled and a provider is configured,
 * and deletes a loading or loaded banner otherwise. Subclasses report results through adLoaded and
 * adFailedToLoad, which walk adProviderQueue before resetting to its head.
 */
package yo.lib.mp.model.ad

import core.Config
import core.Dispatcher
import core.LoadRepeater
import core.Log
import core.MpContext
import ads.AdProvider
import ads.BannerAd
import ads.BannerSize
import ads.ConsentController
import i18n.Strings
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventDispatcher
import rs.lib.mp.event.EventListener
import telemetry.ErrorLog
import yo.lib.mp.model.YoModel
import app.AppState

abstract class BannerController(private val mpContext: MpContext) {
    private var isOrientationChanging = false
    protected var isRunning = false
    protected var isDisposing = false
    /**
     * Starts true, so the first updatePause that computes an unpaused state calls resume(), not
     * pause().
     */
    var isPaused = true
    protected var isLoaded = false
    protected var isLoading = false
    protected var isReloadPending = false
    protected var isLastRequestFailed = false
    var canOpenWindow = true
    /**
     * Providers tried in order by adFailedToLoad; currentAdProvider indexes this array, so reading
     * it with an empty queue throws.
     */
    var adProviderQueue: Array<AdProvider> = arrayOf()

    var currentAdProviderIndex = 0

    protected var bannerContainerHeight: Int = 0
        set(value) {
            // The equality check keeps doUpdateBannerContainerHeight from running for an unchanged
            // height.
            if (field == value) return
            field = value
            doUpdateBannerContainerHeight(value)
        }

    protected var bannerSize: BannerSize? = null
        set(value) {
            if (field == value) return
            field = value
        }

    /**
     * Unlike isWindowStopped, a change here re-evaluates the pause state even before start() has
     * set isRunning.
     */
    var isWindowPaused: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            updatePause()
        }

    /**
     * Repeater callbacks are skipped while a load is in progress, so a slow request is never
     * doubled.
     */
    private val loadRepeater = LoadRepeater {
        if (!isLoading) loadBanner()
    }

    private var isStubVisible = false
        set(value) {
            // Only a real change reaches doStubVisibleChange, so pause() and adFailedToLoad can
            // set it repeatedly.
            if (field == value) return
            field = value
            doStubVisibleChange(value)
        }

    protected abstract fun doGetBanner(): BannerAd?

    var isWindowStopped = true
        set(value) {
            if (field == value) return
            field = value
            if (!isRunning) return
            updatePause()
        }

    val onAdClicked = EventDispatcher<Any?>()

    protected abstract fun doDeleteBanner()

    private val onLicenseChange = object : EventListener<Any?> {
        override fun onEvent(event: Any?) {
            updateBanner()
        }
    }

    protected abstract fun doGetWindowWidth(): Int
    protected abstract fun doStubVisibleChange(value: Boolean)

    private val onRemoteConfigChange = object : EventListener<Any?> {
        override fun onEvent(event: Any?) {
            updateBanner()
        }
    }
    private val onLocationManagerChange = object : EventListener<Event?> {
        override fun onEvent(event: Event?) {
            // A change only matters mid-load: it marks a reload pending, and because isLoading is
            // still true, updateBanner starts no second load.
            if (!isLoading) return
            isReloadPending = true
            updateBanner()
        }
    }

    protected abstract fun doUpdateStub(title: String, details: String)

    init {
        // Delays between repeated load attempts
        loadRepeater.setIntervals(intArrayOf(1, 2, 5, 10, 20, 40, 60, 120, 300, 1200))
        // The advertising singleton is obtained at construction so it exists before any load
        // request.
        YoAdvertisingAccess.getAdvertising()
    }

    /**
     * Flags are cleared before the subclass hook, so a later updateBanner sees neither state and
     * can request a fresh load.
     */
    private fun deleteBanner() {
        isLoading = false
        isLoaded = false
        doDeleteBanner()
    }

    private fun loadBanner() {
        doLoadBanner()
    }

    private fun onConsentGiven(e: ConsentController?) {
        // A consent grant reloads at once, without the isLoading check that updateBanner applies.
        reloadBanner()
    }


    private fun onScreenOff(e: Any?) {
        updatePause()
    }

    private fun onScreenOn(e: Any?) {
        updatePause()
    }

    /**
     * Removes the three listeners that resume() added, so model changes cannot trigger
     * updateBanner while paused.
     */
    private fun pause() {
        Log.i(Config.TAG, "BannerController.pause()")
        doPause()
        doGetBanner()
        isStubVisible = true
        YoModel.licenseManager.onChange.remove(onLicenseChange)
        YoModel.remoteConfig.onChange.remove(onRemoteConfigChange)
        YoModel.locationManager.onChange.remove(onLocationManagerChange)
    }

    private fun reloadBanner() {
        doGetBanner()
        loadBanner()
    }

    private fun resume() {
        Log.i(Config.TAG, "BannerController.resume()")
        // Listeners are added before updateBanner runs, so changes arriving after resume are
        // tracked.
        YoModel.locationManager.onChange.add(onLocationManagerChange)
        YoModel.licenseManager.onChange.add(onLicenseChange)
        YoModel.remoteConfig.onChange.add(onRemoteConfigChange)
        doGetBanner()
        isStubVisible = !isLoaded
        doResume()

        updateBanner()
    }

    private fun updatePause() {
        // Example: the window is neither paused nor stopped and the app is in the foreground, so
        // paused is false and resume() runs if the controller was paused.
        val paused = isWindowPaused || isWindowStopped || !AppState.isInForeground()
        if (isPaused == paused) return
        isPaused = paused
        if (paused) pause() else resume()
    }

    /**
     * The title is "Remove ads" by default. In sale mode, for a user who has not tried the
     * introductory subscription, the title becomes "Get Full Version" and the details read, for
     * example, "Sale! 30% off" for a discountPercent of 30. When canUnlockForPeople is true,
     * "Advertising" replaces the title.
     */
    private fun updateStub() {
        var title = Strings.get("Remove ads")
        var offerTitle = ""
        val discountPercent = YoModel.licenseManager.discountPercent
        if (YoModel.licenseManager.isSaleMode && !YoModel.billingModel.hasUserTriedIntroductorySubscription) {
            offerTitle = Strings.format("Sale! {0}% off", "" + discountPercent)
            title = Strings.get("Get Full Version")
        }
        val subtitle = if (YoModel.licenseManager.canUnlockForPeople) Strings.get("Advertising") else title
        doUpdateStub(subtitle, offerTitle)
    }

    protected fun adFailedToLoad() {
        // Callbacks arriving after dispose() are ignored, so the subclass need not cancel
        // requests.
        if (isDisposing) return
        isLoaded = false
        isLoading = false
        isStubVisible = true
        this.isLastRequestFailed = true
        // Try the next provider in the queue before falling back to the repeater
        if (this.currentAdProviderIndex < adProviderQueue.size - 1) {
            this.currentAdProviderIndex++
            reloadBanner()
            return
        }
        // After the last provider fails, the index returns to 0 so the next attempt starts at the
        // head of the queue.
        this.currentAdProviderIndex = 0
        doGetBanner()
        val providerId: String? = null
        if (providerId == "myTarget") {
            loadRepeater.reset()
        }
        else {
            loadRepeater.stop()
        }
    }

    protected fun adLoaded() {
        // The flags change here; stopping the repeater ends any retry schedule left by earlier
        // failures.
        if (isDisposing) return
        isLoaded = true
        isLoading = false
        loadRepeater.stop()
        if (isPaused) {
            doGetBanner()
        }
        isStubVisible = false
    }


    /**
     * Unsubscribes the consent and screen handlers that start() added, and only when the
     * controller is running.
     */
    fun dispose() {
        isDisposing = true
        if (isRunning) {
            isRunning = false
            YoModel.ad.requestConsentController().onConsentGiven.remove(::onConsentGiven)
            Config.PLATFORM?.onScreenOnSignal?.remove(::onScreenOn)
            Config.PLATFORM?.onScreenOffSignal?.remove(::onScreenOff)
        }
    }

    /**
     * A zero window width is reported to ErrorLog but still passed to the current provider.
     */
    protected val adaptiveBannerSize: BannerSize
        get() {
            if (doGetWindowWidth() == 0) {
                val e = IllegalStateException("windowWidth is 0")
                ErrorLog.report(e)
            }
            val provider = currentAdProvider
            return provider.getAdaptiveBannerSize(doGetWindowWidth())
        }

    protected fun getAreAdsEnabled(): Boolean {
        val licenseManager = YoModel.licenseManager
        // Ads are enabled only for a free license with ads available, no no-ads purchase and no
        // trial; any one failing makes updateBanner delete the banner.
        return licenseManager.isFree && YoModel.isAdsAvailable && !licenseManager.isNoAdsPurchased && !licenseManager.isTrial
    }

    val currentAdProvider: AdProvider
        get() = adProviderQueue[this.currentAdProviderIndex]

    /**
     * Sets isRunning, which gates the isWindowStopped, isPortraitOrientation and isVisible
     * setters.
     */
    fun start() {
        isRunning = true
        YoModel.ad.requestConsentController().onConsentGiven.add(::onConsentGiven)
        Config.PLATFORM?.onScreenOnSignal?.add(::onScreenOn)
        Config.PLATFORM?.onScreenOffSignal?.add(::onScreenOff)
    }

    fun updateBanner() {
        Dispatcher.mainThread().checkThread()
        doUpdateBanner()
        // While ads are enabled and a provider is configured, a banner is requested unless one is
        // loading or loaded; otherwise a loading or loaded banner is deleted.
        if (getAreAdsEnabled() && this.adProviderQueue.size > 0) {
            // The trace line logs the first provider in the queue, whatever currentAdProviderIndex
            // is.
            val provider = this.adProviderQueue[0]
            val windowWidth = doGetWindowWidth()
            if (TRACE) Log.i(Config.TAG, "banner requested, " + provider + ", windowWidth=" + windowWidth)
            if (!isLoading && !isLoaded) loadBanner()
            return
        }
        if (getAreAdsEnabled()) YoModel.ad.consentController
        if (isLoading || isLoaded) {
            deleteBanner()
        }
    }

    protected abstract fun doUpdateBanner()

    protected abstract fun doUpdateBannerContainerHeight(containerHeight: Int)

    protected abstract fun doResume()

    protected abstract fun doLoadBanner()

    protected abstract fun doPause()

    var isPortraitOrientation: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            if (!isRunning) return
            // While paused, an orientation change only records a pending reload.
            if (isPaused) {
                isReloadPending = true
                return
            }
            // isOrientationChanging stays true only while the banner and stub are rebuilt.
            isOrientationChanging = true
            updateBanner()
            updateStub()
            isOrientationChanging = false
        }

    var isVisible = true
        set(value) {
            if (field == value) return
            field = value
            if (!isRunning) return
            // Visibility changes re-evaluate the banner only after start().
            updateBanner()
        }

    companion object {
        /**
         * False, so the banner-request trace log in updateBanner never prints.
         */
        const val TRACE = false
        const val BANNER_ID = 1
    }


}
