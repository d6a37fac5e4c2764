/*
 * Android host screen that binds the shared host state to a fragment, a GL view and an Android
 * view. Construction installs a HostApp and a YoStage, initUi builds the UI stage and the optional
 * guide, and setupGlView wires the night-view callbacks. onShow, onResume and onPause drive
 * rendering, license listening, weather refresh, one-time location upgrades and splash ads, and
 * dispose releases them again. Work that touches the stage model is posted to uiQueue and checks
 * isDisposed first, while Android UI actions are posted back through the main-thread dispatcher. A
 * launcher intent marks a splash ad as pending and opens a five-minute window in which weather
 * reloads on entry are skipped.
 */
package app.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import bitmap.BitmapManager
import core.Config
import core.Dispatcher
import core.Log
import core.UiRunnable
import debug.DebugEvent
import env.Environment
import rs.lib.mp.event.EventDispatcher
import guide.GuideController
import helper.GuideHelper
import host.HostState
import host.LandscapeHost
import landscape.Landscape
import telemetry.ErrorLog
import overlay.OverlayController
import permission.PermissionCallback
import rs.lib.mp.event.EventListener
import sound.SoundManager
import storage.StorageSync
import i18n.Strings
import time.TimeUtil
import tour.TourController
import tracker.DebugTracker
import wizard.Wizard
import wizard.WizardType
import yo.activity.LauncherIntents
import yo.activity.MainActivity
import alarm.MainFragment
import yo.activity.YoStage
import yo.activity.guide.AndroidGuideController
import yo.activity.guide.TrialNotification
import yo.app.HostApp
import yo.app.view.AndroidGlView
import yo.app.view.ads.AndroidBannerController
import yo.app.view.ads.AndroidSimpleNativePopupAdController
import yo.app.view.ads.PopupAdController
import yo.host.Host
import yo.host.ui.alarm.AlarmListActivity
import yo.lib.mp.model.LandscapeManager
import yo.lib.mp.model.LicenseManager
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.ad.BannerController
import yo.lib.mp.model.ad.NativePopupAdController
import yo.lib.mp.model.landscape.LandscapeInfoCollection
import yo.lib.mp.model.location.LocationInfoCollection
import yo.lib.mp.model.location.LocationManager
import yo.lib.mp.model.location.ServerLocationInfo
import yo.lib.mp.model.options.AdsSettings
import yo.lib.mp.model.options.DebugOptions
import yo.lib.mp.model.options.GeneralOptions

abstract class HostScreen(
    val context: Context,
    @JvmField val androidView: View,
    clientItem: String
) : HostState(clientItem) {
    /**
     * Dispatched with null by onHostLoaded; listeners receive no payload.
     */
    @JvmField
    val hostLoadedEvent: EventDispatcher<Any?> = EventDispatcher()
    /**
     * Dispatched with null only through signalReady.
     */
    private val readyEvent: EventDispatcher<Any?> = EventDispatcher()

    /**
     * Resolved through the fragment on every read, so it throws until fragment is set and while
     * the fragment is not attached to an activity.
     */
    val activity: Activity
        get() = fragment.requireActivity()

    lateinit var fragment: Fragment
        protected set

    lateinit var container: ViewGroup

    private var hostLoaded = false
    private var splashPending: Boolean = false

    /**
     * Casts the base stage view on each access; it fails if the stage view is not an
     * AndroidGlView.
     */
    val glView: AndroidGlView
        get() = stageView() as AndroidGlView

    /**
     * Created on first access and then reused for the life of this screen.
     */
    val overlayController: OverlayController
        get() {
            if (overlayControllerField == null) {
                overlayControllerField = OverlayController(this)
            }
            return overlayControllerField!!
        }
    private var overlayControllerField: OverlayController? = null

    /**
     * Lazily created like overlayController and kept in tourControllerField.
     */
    val tourController: TourController
        get() {
            if (tourControllerField == null) {
                tourControllerField = TourController(this)
            }
            return tourControllerField!!
        }

    private var tourControllerField: TourController? = null

    private var guideHelper: GuideHelper? = null

    /**
     * Epoch millis until which weather reloads on entry are suppressed; -1 means no window is
     * open.
     */
    private var intentDeadline: Long = -1

    /**
     * The app and stage exist from construction, before initUi or setupGlView can use them.
     */
    init {
        setApp(HostApp(this))
        yoStage = YoStage()
    }

    override fun createBannerController(): BannerController {
        return AndroidBannerController("ca-app-pub-0000000000000000/0000000000", context, androidView)
    }

    override fun createGuideController(): GuideController {
        return AndroidGuideController(this)
    }

    /**
     * True only for the portrait configuration; landscape and undefined orientations both give
     * false.
     */
    override fun isPortrait(): Boolean {
        return  context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * The unchecked cast throws ClassCastException when the fragment is not a MainFragment.
     */
    override fun createNativePopupAdController(): NativePopupAdController = AndroidSimpleNativePopupAdController(fragment as MainFragment)

    override fun createLandscapeHost(): LandscapeHost {
        return AndroidLandscapeHost(this)
    }

    override fun dispose() {
        if (HostState.isDebug) {
            Log.info("YoWindow.dispose(), this=" + this)
        }

        // When init was skipped, the base class does the whole teardown and the steps below are
        // not run.
        if (isInitSkipped) {
            super.dispose()
            return
        }

        // The stage model and the GL view exist only in UI mode, so both are released only when
        // isUi is true.
        if (isUi) {
            stageModel().dispose()
        }

        guideHelper?.dispose()
        guideHelper = null

        popupAdController?.dispose()
        popupAdController = null
        nativePopupAdController?.dispose()
        nativePopupAdController = null

        banner?.dispose()
        banner = null

        // Removes the listener added in onShow, so license changes stop calling refreshLandscape.
        YoModel.licenseManager.onChange.remove(licenseManagerChangeListener)
        if (isUi) {
            glView.dispose()
        }

        if (isAndroidStageCreated) {
            androidStage.dispose()
        }
        // The leak check is queued to the main thread instead of run inline; it reports only in
        // debug builds and only when the host is not disposing.
        Dispatcher.mainThread().enqueue(bitmapLeakCheck)
        super.dispose()
    }

    override fun setupGlView() {
        val stage = checkNotNull(uiStage())
        // A missing UI atlas is only logged and reported, and setup continues; a missing
        // landscape.info below throws IllegalStateException through error().
        if (stage.uiFactory().uiAtlas() == null) {
            val msg = "uiAtlas is null"
            Log.error(msg)
            ErrorLog.report(IllegalStateException(msg))
        }
        val landscape: Landscape = stage.landscape
        if (landscape.info == null) {
            val msg = "landscape.info is null"
            error(
                "$msg, landscape=$landscape, landscape.isDisposed()=${landscape.isDisposed}, landscape.isInitialised()=${
                    landscape.isInitialised()
                }"
            )
        }

        val theNightView = stageView().screen().nightView()
        // Trial taps are ignored unless the fragment is a MainFragment, because openLandscape
        // needs the Android guide controller.
        theNightView.setLandscapeTrialListener { landscapeId, reminder ->
            if (fragment is MainFragment) {
                openLandscape(landscapeId, reminder)
            }
        }
        theNightView.onAlarmClick().add {
            // Posted to the main thread before starting AlarmListActivity; FLAG_ACTIVITY_CLEAR_TOP
            // reuses an existing instance and clears the activities above it.
            Dispatcher.mainThread().post {
                val intent = Intent(context, AlarmListActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
            }
        }
    }

    override fun onShow() {
        // Fails unless called on the main thread.
        Dispatcher.mainThread().checkThread()

        if (hostMode() == 2) {
            val volume = SoundManager.instance.volume
            androidStage.setVolume(volume)
        }
        applyLimitedDays()
        // Paired with the removal in dispose; adding it again on each show depends on the event
        // dispatcher's handling of duplicates.
        YoModel.licenseManager.onChange.add(licenseManagerChangeListener)
        reloadWeatherIfStale()

        val options = GeneralOptions
        // Each flag is set before its digests are discarded, so each upgrade runs once per install
        // whose recorded version code is below the threshold.
        if (options.installVersionCode < 461 && !options.werePhotoLandscapesUpgradedForYoWindow_2_4) {
            options.werePhotoLandscapesUpgradedForYoWindow_2_4 = true

            discardLocationDigests()
        }

        if (options.installVersionCode < 535 && !options.wereRegionsUpgradedForYoWindow_2_7) {
            Log.info("Upgrading regions")
            options.wereRegionsUpgradedForYoWindow_2_7 = true

            discardLocationDigests()
        }

        if (hostMode() == 1 && !DebugOptions.isSplashAdsDisabled) {
            getPopupAdController().start()
        }
        // The splash ad needs a pending launcher intent, a normal (non-preview, non-demo) screen
        // and no skip condition; showSplashAd clears splashPending.
        if (splashPending && !isPreview && !isDemo && !shouldSkipSplashAd()) {
            showSplashAd()
        }
        onShowSignal.trigger(null)
    }

    override fun onResume() {
        glView.surfaceView().onResume()
        stageView().renderer().setPaused(false)
    }

    override fun onPause() {
        // The renderer is paused at once, but the surface pause goes through uiQueue and then the
        // main thread, so it runs after UI work already queued and is dropped if the screen was
        // disposed meanwhile.
        stageView().renderer().setPaused(true)

        uiQueue.post {
            if (isDisposed) {
                return@post
            }
            Dispatcher.mainThread().post {
                glView.surfaceView().onPause()
            }
        }
    }

    fun signalReady() {
        readyEvent.dispatch(null)
    }

    /**
     * Check intent (maybe save pending intent deadline)
     */
    fun handleIntent(intent: Intent) {
        // Any new intent first clears the window; only launcher intents reopen it.
        intentDeadline = -1
        val isLauncherIntent = LauncherIntents.isLauncherIntent(intent)
        if (!isLauncherIntent) return
        splashPending = true
        // Opens a 5 * 60 * 1000 = 300,000 ms window from now.
        intentDeadline = TimeUtil.now() + 5 * 60 * 1000
    }

    override fun checkIntentDeadline() {
        // Once the window has passed it is cleared, so the following reload check can run.
        if (intentDeadline != -1L) {
            if (TimeUtil.now() > intentDeadline) {
                intentDeadline = -1
            }
        }
        if (isActive) {
            reloadWeatherIfStale()
        }
    }

    override fun initUi() {
        val uiStage = AndroidUiStage(this)
        uiStage.setDebugCallback(LogDebugCallback)
        setUiStage(uiStage)
        // The guide is set up only for a free license when the environment does not disable it.
        val startupData = YoModel.licenseManager.isFree && !Environment.isGuideDisabled()
        if (startupData) {
            setupGuide()
        }
    }

    private fun reloadWeatherIfStale() {
        // While a launcher-intent window is open, neither current nor forecast weather is
        // reloaded.
        if (intentDeadline != -1L) return

        reloadCurrentWeather()
        reloadForecastWeather()
    }

    private fun reloadCurrentWeather() {
        // A remote timeout of -1 disables this reload; otherwise weather is reloaded only when it
        // is older than the timeout, e.g. timeout 600,000 ms and last download 900,000 ms ago
        // gives 600,000 < 900,000, so it reloads.
        val timeout = YoModel.remoteConfig.getWeatherDownloadOnUserEntranceTimeoutMs("current")
        if (timeout == -1L) {
            return
        }
        val currentWeather = stageModel().location().weather.current
        val now = TimeUtil.now()
        val download = currentWeather.downloadGmt
        // With no recorded download time there is no age to compare, so nothing is reloaded here.
        if (TimeUtil.isUnset(download)) return
        val age = now - download
        if (timeout < age) {
            currentWeather.loadWeather(false, 300000L, false)
        }
    }

    private fun reloadForecastWeather() {
        // Same rule as reloadCurrentWeather, but the age comes from the long-term forecast
        // download time.
        val timeout = YoModel.remoteConfig.getWeatherDownloadOnUserEntranceTimeoutMs("forecast")
        if (timeout == -1L) {
            return
        }
        val forecastWeather = stageModel().location().weather.forecast
        val now = TimeUtil.now()
        val download = forecastWeather.downloadLongtermGmt
        if (TimeUtil.isUnset(download)) return
        val age = now - download
        if (timeout < age) {
            forecastWeather.loadWeather(false, 300000L, false)
        }
    }

    override fun onPrepare() {
    }

    override fun requestPopupAd() {
        popupAdController?.requestShow()
    }

    protected abstract fun onHostReady()

    fun refreshHost() {
        onHostReady()
    }

    /**
     * Called on license changes: the limited-days count is re-applied, then the GL content is
     * reloaded on the UI queue unless disposed.
     */
    private fun refreshLandscape() {
        applyLimitedDays()
        uiQueue.execute(object : UiRunnable {
            override fun run() {
                if (isDisposed) {
                    return
                }
                glView.content().reload()
            }
        })
    }

    private fun applyLimitedDays() {
        val licenseManager = YoModel.licenseManager
        // The count is read on the calling thread and applied later on the UI queue, so the posted
        // task uses the value from the time of the call.
        val limitedDaysCount = licenseManager.limitedDaysCount
        uiQueue.post {
            if (isDisposed) {
                return@post
            }
            stageModel().controllers().weatherController.setLimitedDaysCount(limitedDaysCount)
        }
    }

    private fun discardLocationDigests() {
        Log.info("YoWindow.discardDigestsForAllLocations()...")
        // Every known location has its server digest discarded; apply() then stores the changed
        // collection once for all of them.
        val locations = LocationInfoCollection.getMap().entries
        for ((_, value) in locations) {
            val info: ServerLocationInfo = value.getServerInfo()
            Log.info("digest discarded: " + info.getId() + ", " + info.getName())
            info.discardDigest()
        }
        LocationInfoCollection.apply()
    }

    override fun doNotifyLandscapeTrialIfRequired() {
        // No trial handling at all when the stage view reports landscape context 2.
        if (stageView().landscapeContext() == 2) return

        val locationManager: LocationManager = YoModel.locationManager
        val landscapeManager: LandscapeManager = YoModel.landscapeManager
        val licenseManager: LicenseManager = YoModel.licenseManager

        val oldLandscapeId = landscapeManager.findLandscapeIdForLocationId(locationManager.selectedId)

        // The random landscape id is skipped before it is resolved to a real landscape.
        if (oldLandscapeId == "#random") {
            return
        }

        val landscapeId = YoModel.landscapeManager.resolveLandscapeId(oldLandscapeId)
        // If the landscape is unknown, the id is recorded, the error reported and the method
        // returns; the return inside the lambda leaves doNotifyLandscapeTrialIfRequired.
        val landscape = checkNotNull(LandscapeInfoCollection.getOrNull(landscapeId)) {
            ErrorLog.setValue("landscapeId", landscapeId)
            ErrorLog.report(IllegalStateException("doNotifyLandscapeTrialIfRequired(), landscape not found, skipped"))
            return
        }

        // Only premium landscapes on a free license are counted, unless native landscapes are all
        // allowed or landscape locking is disabled in debug options.
        if (!licenseManager.isFree
            || !landscape.isPremium()
            || landscape.isNative() && licenseManager.allNativeLandscapesAllowed()
                || DebugOptions.isLandscapesLockingDisabled
        ) {
            return
        }

        // A counter of 0 with a set timestamp means the trial has already ended and was handled,
        // so nothing more happens.
        if (landscape.trialDaysCounter == 0
            && !TimeUtil.isUnset(landscape.trialTimestamp)
        ) {
            return
        }

        var daysCounter = landscape.trialDaysCounter
        // A negative stored counter is reported and treated as 0, and that 0 is saved below.
        if (daysCounter < 0) {
            ErrorLog.report(IllegalStateException("trialDaysCounter is negative, fixed"))
            daysCounter = 0
        }

        val oldTimestamp = landscape.trialTimestamp
        var notify = false
        val now = Dispatcher.now()
        if (TimeUtil.isUnset(oldTimestamp)) {
            notify = true
        } else {
            // one day has passed since the last counted trial day
            val elapsed = now - oldTimestamp
            // Counts one day per call after more than 24 * 3,600,000 = 86,400,000 ms; e.g. counter
            // 3 and last count 25 h ago gives counter 2, timestamp now, and a notification unless
            // the trial is rewarded.
            if (elapsed > 24 * 3_600_000) {
                if (daysCounter > 0) {
                    daysCounter--

                    landscape.trialDaysCounter = daysCounter
                    landscape.trialTimestamp = now
                    // Going from 1 to 0 gives false here, but the daysCounter == 0 check below
                    // turns notify back on.
                    notify = daysCounter != 0 && !landscape.isRewardedTrial()
                }
            }
        }

        // An unset or future timestamp restarts the day count from now, so a clock set backwards
        // cannot stop the countdown.
        if (TimeUtil.isUnset(oldTimestamp) || oldTimestamp > now) {
            // timestamp unset or lies in the future
            landscape.trialTimestamp = now
        }
        landscape.trialDaysCounter = daysCounter
        // The counter and timestamp are saved on every path that reaches here, even when nothing
        // changed.
        landscape.apply()
        if (daysCounter == 0) {
            notify = true
        }

        Log.info((if (landscape.hasManifest) landscape.manifest.name else "?") + ", oldTimestamp=" + TimeUtil.format(oldTimestamp) + ", trialDaysCounter=" + landscape.trialDaysCounter + ", notify=" + notify)

        if (!notify) return

        // Only the first sighting, with no earlier timestamp, is shown as a reminder; later
        // notifications pass false.
        val reminder = TimeUtil.isUnset(oldTimestamp)
        openLandscape(landscapeId, reminder)
    }

    private fun openLandscape(landscapeId: String, reminder: Boolean) {
        val landscape = checkNotNull(LandscapeInfoCollection.getOrNull(landscapeId))
        // Throws if the guide controller is not an AndroidGuideController, or if the landscape id
        // is unknown.
        val ui = guideController() as AndroidGuideController
        ui.show(TrialNotification(ui, landscape.id).apply { this.reminder = reminder })
    }

    private fun showSplashAd() {
        val adsSettings = AdsSettings
        // The display timestamp is stored and the pending flag cleared before anything is shown,
        // so a launch triggers at most one attempt.
        adsSettings.timestampPsiDisplay()

        splashPending = false

        // A loaded native splash ad wins; otherwise the interstitial is shown only when
        // canUnlockForPeople is false.
        if (YoModel.ad.nativeSplashOwner.isLoaded) {
            nativeSplashAdController.openDialog {
                onSplashAdClosed()
            }
            return
        }

        if (YoModel.licenseManager.canUnlockForPeople) {
            return
        }
        getPopupAdController().showYoInterstitial {
            onSplashAdClosed()
        }
        // This timestamp starts the window in which shouldSkipSplashAd suppresses later splash
        // ads.
        adsSettings.timestampPsiBuyUnlimited()
    }

    private fun onSplashAdClosed() {}

    /**
     * Created on first use by getPopupAdController, so requestPopupAd does nothing until then and
     * dispose releases it only if it was created.
     */
    private var popupAdController: PopupAdController? = null

    private fun getPopupAdController(): PopupAdController {
        if (popupAdController == null) {
            popupAdController = PopupAdController(this)
        }
        return popupAdController!!
    }

    private fun shouldSkipSplashAd(): Boolean {
        if (DebugOptions.isSplashAdsDisabled) {
            return true
        }

        // In host mode 1, a running guide step blocks the splash ad.
        if (hostMode() == 1 && guideController().currentStep() != null) {
            return true
        }

        // A loaded native splash ad is always shown, whatever the interstitial timeout says.
        if (YoModel.ad.nativeSplashOwner.isLoaded) {
            return false
        }

        val timestamp = AdsSettings.psiBuyUnlimitedTimestamp
        // The remote value is in seconds; e.g. 3,600 gives 3,600,000 ms, so splash ads are skipped
        // while now is earlier than the stored timestamp plus one hour.
        val timeout = YoModel.remoteConfig.getLongParameter("psi_buy_unlimited_timeout_sec") * 1000

        return !TimeUtil.isUnset(timestamp)
                && TimeUtil.now() < timestamp + timeout
    }

    /**
     * The helper is attached to the activity's guide host only outside host mode 2 and only for a
     * MainFragment inside a MainActivity, but it is started in every case.
     */
    private fun setupGuide() {
        val guideHelper = GuideHelper(this)
        val fragment = this.fragment

        if (hostMode() != 2 && fragment is MainFragment) {
            val activity = fragment.requireActivity()
            if (activity is MainActivity) {
                guideHelper.attach(activity.guideHost())
            }
        }
        guideHelper.start()
        this.guideHelper = guideHelper
    }

    /**
     * Ignores events after dispose, since refreshLandscape would post work for a released stage.
     */
    private val licenseManagerChangeListener = object : EventListener<Any?> {
        override fun onEvent(value: Any?) {
            if (isDisposed) {
                return
            }
            refreshLandscape()
        }
    }

    private val wizardResultListener = WizardResultListener()

    /**
     * Added with addOnce in onSaveLandscapeClicked, so it handles a single wizard finish; after
     * any result it starts storage sync when one is required.
     */
    class WizardResultListener : EventListener<Any?> {
        override fun onEvent(value: Any?) {
            onWizardFinished(value as Wizard.Result?)
        }

        fun onWizardFinished(result: Wizard.Result?) {
            val code = result?.code()
            Log.info("Wizard finished, result=$code")

            if (StorageSync.isRequired()) {
                StorageSync().start()
            }
        }
    }

    /**
     * Forwards every debug event from the UI stage to DebugTracker.
     */
    private object LogDebugCallback : (DebugEvent) -> Unit {
        override fun invoke(it: DebugEvent) {
            DebugTracker.track(it)
        }
    }

    abstract fun onPageSelected(pageId: Int)

    fun onHostLoaded() {
        if (HostState.isDebug) {
            Log.info("YoWindow.onHostLoaded()")
        }
        // Set before listeners run, so they see the loaded state.
        hostLoaded = true
        this.hostLoadedEvent.dispatch(null)
    }

    abstract fun requestPermissions(permissions: Array<String>, callback: PermissionCallback)

    /**
     * The callback is called once: with true when the back handler consumes the event, else from
     * the page or HUD check below.
     */
    fun checkBackAction(callback: (done: Boolean) -> Unit) {
        // Must be called on the main thread; the active back handler gets the first chance to
        // consume the event.
        Dispatcher.mainThread().checkThread()
        if (isActive) {
            if (backHandler().handleBack()) {
                callback(true)
                return
            }
        }
        if (page == HostState.Page.EDIT_LANDSCAPE) {
            // In landscape editing the edit controller's result is passed on synchronously.
            callback(editLandscapeController.onBackAction())
        } else uiQueue.post {
            // The HUD check runs on the UI queue, and the answer is posted back to the main
            // thread; an open location panel is closed and the back press counts as handled.
            val locationHud = stageView().screen().hud().panel()
            if (locationHud.isOpen()) {
                locationHud.close()
                Dispatcher.mainThread().post {
                    callback(true)
                }
                return@post
            }
            Dispatcher.mainThread().post {
                callback(false)
            }
        }
    }

    fun showSaveLandscapeDialog() {
        // Skip only dismisses the dialog; Save starts the save-landscape wizard.
        val builder = AlertDialog.Builder(fragment.requireContext())
        val title = Strings.get("Would you like to save the landscape?")
        builder.setMessage(Strings.get("Keep the landscape even if YoWindow is uninstalled."))
        builder.setTitle(title)
        builder.setNegativeButton(Strings.get("Skip"), null)
        val positiveLabel = Strings.get("Save") + "..."
        builder.setPositiveButton(positiveLabel) { _, _ ->
            onSaveLandscapeClicked()
        }
        val dialog = builder.create()
        dialog.show()
    }

    private fun onSaveLandscapeClicked() {
        // Casts the fragment to MainFragment for its wizard context, so this path throws for other
        // fragment types.
        val wizard = Wizard(fragment, (fragment as MainFragment).wizardContext())
        wizard.onFinish.addOnce(wizardResultListener)
        wizard.start(WizardType.SAVE_LANDSCAPE)
    }

    /**
     * In debug builds, any items left in BitmapManager after dispose are dumped to the log and
     * error-log values, unless the host is itself disposing.
     */
    private val bitmapLeakCheck = object : Function0<Unit> {
        override fun invoke() {
            if (Config.isDebug) {
                if (!Host.getInstance().isDisposing() && BitmapManager.hasItems()) {
                    Log.info(
                        """
        BitmapManager...
        ${BitmapManager.dump()}
        """.trimIndent()
                    )
                    ErrorLog.setValue("items", BitmapManager.dump())
                    Log.error("YoWindow.dispose() Items left in BitmapManager")
                }
            }
        }
    }
}
