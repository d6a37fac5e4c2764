/*
 * Robolectric tests of ads around launches of MainActivity: the banner controller's view and
 * provider, splash interstitials counted through the interstitial owner's onClosed event, the
 * native splash, rewarded trial days, paid licenses, fallback between networks marked failing in
 * StubAdNetwork, and unit id resolution. YoModel and its ad state are process-wide, so setUp
 * registers the counter and marks the tutorial done. tearDown destroys the activity and resets
 * billing, store, remote config, failing networks, the native splash ad and the winter trial
 * fields so each test starts alike.
 */
package yo.lib.mp.model.ad

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import java.time.Duration
import ads.StubAdNetwork
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import time.TimeUtil
import yo.activity.MainActivity
import yo.activity.guide.TrialNotification
import yo.app.view.ads.AndroidBannerController
import yo.lib.mp.model.BillingModel
import yo.lib.mp.model.Store
import yo.lib.mp.model.YoAdvertising
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.landscape.LandscapeInfoCollection
import yo.lib.mp.model.landscape.NativeLandscapeIds
import yo.lib.mp.model.options.AdsSettings

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private var c: ActivityController<MainActivity>? = null
    /**
     * Counts onClosed events; the listener is added in setUp and removed in tearDown, so counts
     * never carry over between tests.
     */
    private var closed = 0
    private val onClosed = rs.lib.mp.event.EventListener<Any?> { closed++ }
    private val winter get() = LandscapeInfoCollection.get(NativeLandscapeIds.WINTER)
    /**
     * A launch with this intent closes one interstitial in the free-user test, while the plain
     * launch in the splash test closes none.
     */
    private val launcher get() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // commit() writes synchronously, so the flag is stored before any activity is built.
        app.getSharedPreferences("guide", Context.MODE_PRIVATE).edit().putBoolean("tutorialDone", true).commit()
        YoAdvertisingAccess.init(app)
        YoModel.ad.interstitialOwner.onClosed.add(onClosed)
    }

    @After
    fun tearDown() {
        c?.pause()?.stop()?.destroy()
        YoModel.ad.interstitialOwner.onClosed.remove(onClosed)
        StubAdNetwork.FAILING.clear()
        YoModel.remoteConfig.setParameter("discount_percent", 0L)
        for (sku in listOf(BillingModel.UNLIMITED, BillingModel.NO_ADS)) YoModel.billingModel.setPurchased(sku, false)
        YoModel.ad.nativeSplashOwner.ad = null
        YoModel.store = Store.GOOGLE
        YoModel.ad.initToUseRussianNetwork()
        winter.apply { setPremium(false); trialDaysCounter = 3; trialTimestamp = 0; rewardedTrial = false }
    }

    /**
     * Destroys any previous activity first, then returns the host's banner; the nullable cast
     * passes null through but throws for any other banner type.
     */
    private fun launch(intent: Intent? = null): AndroidBannerController? {
        c?.pause()?.stop()?.destroy()
        c = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return c!!.get().mainFragment.hostScreen.banner as AndroidBannerController?
    }

    /**
     * The container's first child unless it is the stub, so null both when the stub comes first
     * and when there is no child.
     */
    private fun AndroidBannerController.bannerView(): View? = container.getChildAt(0).takeIf { it !== stub }

    @Test
    fun freeUserGetsLoadedBannerAndSplashInterstitial() {
        val b = launch(launcher)!!
        assertEquals(View.VISIBLE, b.container.visibility)
        assertNotNull(b.bannerView())
        assertEquals(View.GONE, b.stub.visibility)
        assertEquals("admob", b.currentAdProvider.id)
        assertEquals(1, closed)
        assertFalse(TimeUtil.isUnset(AdsSettings.psiBuyUnlimitedTimestamp))
    }

    @Test
    fun splashSkippedWhenNotDueAndPrefersLoadedNativeSplash() {
        launch()
        assertEquals(0, closed)
        // A timestamp of now makes the splash not due, so the next launcher launch closes nothing.
        AdsSettings.psiBuyUnlimitedTimestamp = TimeUtil.now()
        launch(launcher)
        assertEquals(0, closed)
        val owner = YoModel.ad.nativeSplashOwner
        NativeSplashAdLoadTask(owner).start()
        assertTrue(owner.isLoaded && !owner.isLoading)
        // With a native splash loaded the launch opens a dialog instead; dismissing it and idling
        // is expected to consume the ad.
        launch(launcher)
        assertEquals(0, closed)
        ShadowDialog.getLatestDialog().dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(owner.isLoaded)
    }

    @Test
    fun rewardFromMenuGrantsTrialDaysThatTrialRuleHonours() {
        // Premium winter trial with no days left, started two days ago: 2 × 86,400,000 ms.
        winter.apply { setPremium(true); trialDaysCounter = 0; trialTimestamp = TimeUtil.now() - 2 * 86400000L }
        launch()
        val root = c!!.get().mainFragment.requireView() as ViewGroup
        (0 until root.childCount).map { root.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(YoModel.ad.rewardedVideoOwner.isLoaded)
        val guide = c!!.get().mainFragment.hostScreen.guideController()
        assertNull(guide.currentStep())
        assertTrue(RewardedVideoWithFallbackViewModel(winter).show(true))
        // The reward is expected to take effect on resume: the rewarded flag set, three trial
        // days, and a reminder TrialNotification as the guide step.
        c!!.pause().resume()
        assertTrue(winter.rewardedTrial)
        assertEquals(3, winter.trialDaysCounter)
        assertTrue((guide.currentStep() as TrialNotification).reminder)
    }

    @Test
    fun paidLicenseShowsNoAds() {
        YoModel.billingModel.setPurchased(BillingModel.UNLIMITED, true)
        val b = launch(launcher)!!
        assertEquals(View.GONE, b.container.visibility)
        assertNull(b.bannerView())
        assertEquals(0, closed)
    }

    @Test
    @Config(qualifiers = "land")
    fun failingNetworkFallsBackThenStopsRepeaterWithStub() {
        YoModel.remoteConfig.setParameter("discount_percent", 30L)
        // With admob failing, myTarget serves and the stub stays hidden.
        StubAdNetwork.FAILING += "admob"
        var b = launch()!!
        assertEquals("myTarget", b.currentAdProvider.id)
        assertEquals(View.GONE, b.stub.visibility)
        StubAdNetwork.FAILING += "myTarget"
        // With both failing, the provider reads admob again and the stub shows the sale text built
        // from the 30 percent discount.
        b = launch()!!
        assertEquals("admob", b.currentAdProvider.id)
        assertEquals(View.VISIBLE, b.stub.visibility)
        assertEquals("Get Full Version\nSale! 30% off", b.stub.text)
        val failed = b.bannerView()
        // Five seconds of looper time bring no new banner view, so repeating has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertSame(failed, b.bannerView())
        StubAdNetwork.FAILING.clear()
        YoModel.remoteConfig.setParameter("discount_percent", 0L)
        // Clearing the failures and the discount hides the stub without a relaunch and replaces
        // the failed view.
        assertEquals(View.GONE, b.stub.visibility)
        assertTrue(b.bannerView() !== failed)
    }

    @Test
    fun pauseRemovesModelListenersAndResumeAddsThemBack() {
        val b = launch()!!
        c!!.pause()
        // While paused, a NO_ADS purchase leaves the container visible; resume applies it.
        assertTrue(b.isPaused)
        assertEquals(View.VISIBLE, b.stub.visibility)
        YoModel.billingModel.setPurchased(BillingModel.NO_ADS, true)
        assertEquals(View.VISIBLE, b.container.visibility)
        c!!.resume()
        assertEquals(View.GONE, b.container.visibility)
        // After resume the listeners are back, so undoing the purchase shows the banner at once
        // and hides the stub.
        YoModel.billingModel.setPurchased(BillingModel.NO_ADS, false)
        assertEquals(View.VISIBLE, b.container.visibility)
        assertEquals(View.GONE, b.stub.visibility)
    }

    @Test
    fun resolveUnitIdAndRussianNetworkFlag() {
        val ad = YoModel.ad
        assertEquals(YoAdvertising.ADMOB_BANNER_ID, ad.resolveUnitId("admob", YoAdvertising.ADMOB_BANNER_ID))
        // The huawei id swaps in its own banner id, myTarget maps to a fixed id, and yandex with
        // an interstitial id throws IllegalStateException.
        assertEquals(YoAdvertising.HUAWEI_BANNER_ID, ad.resolveUnitId("huawei", YoAdvertising.ADMOB_BANNER_ID))
        assertEquals("380512", ad.resolveUnitId("myTarget", YoAdvertising.ADMOB_BANNER_ID))
        assertThrows(IllegalStateException::class.java) { ad.resolveUnitId("yandex", YoAdvertising.ADMOB_INTERSTITIAL_ID) }
        ad.initToUseRussianNetwork()
        assertFalse(ad.toUseRussianNetwork)
        YoModel.store = Store.RUSTORE
        // Only after switching to RUSTORE and recomputing does the flag turn on, putting yandex
        // first among the banner providers.
        ad.initToUseRussianNetwork()
        assertTrue(ad.toUseRussianNetwork)
        assertEquals(listOf("yandex", "myTarget", "admob"), YoAdvertisingAccess.bannerProviders().map { it.id })
    }
}
