package yo.lib.mp.model.ad

import android.content.Context
import core.MpContext
import ads.AdProvider
import ads.ConsentController
import ads.StubAdNetwork
import yo.lib.mp.model.YoAdvertising
import yo.lib.mp.model.YoModel

object YoAdvertisingAccess {
    /** The network that serves interstitials, rewarded videos and native splashes. */
    @JvmField
    var primaryAdvertising: AdProvider? = null

    @JvmStatic
    fun getAdvertising(): YoAdvertising = YoModel.ad

    /** Called once when the program starts: joins the ad network to the model's ad subsystem. */
    @JvmStatic
    fun init(context: Context) {
        val ad = getAdvertising()
        // A set consentController marks init as done, so later calls return here.
        if (ad.consentController != null) return
        ad.consentController = ConsentController()
        ad.initToUseRussianNetwork()
        // NativeSplashAdLoadTask fails its checkNotNull while this is still null, so init must run
        // before any native splash load.
        primaryAdvertising = provider("admob")
        ad.interstitialOwner = ShowableInterstitialOwner(YoAdvertising.ADMOB_POST_SPLASH_INTERSTITIAL_ID)
        ad.rewardedVideoOwner = RewardedVideoOwner(YoAdvertising.ADMOB_LANDSCAPE_REWARDED_VIDEO_ID)
        ad.nativeSplashOwner = NativeSplashAdOwner(MpContext(context), YoAdvertising.ADMOB_EXIT_NATIVE_ID)
    }

    /**
     * Every id maps to a StubAdNetwork carrying that id.
     */
    fun provider(id: String): AdProvider = StubAdNetwork(id)

    /** Banner networks in the order they are tried. */
    fun bannerProviders(): Array<AdProvider> =
        (if (getAdvertising().toUseRussianNetwork) arrayOf("yandex", "myTarget", "admob") else arrayOf("admob", "myTarget"))
            .map { provider(it) }.toTypedArray()

    /** Ads show only for a free license with ads available, no no-ads purchase and no trial. */
    fun areAdsEnabled(): Boolean {
        val lm = YoModel.licenseManager
        return lm.isFree && YoModel.isAdsAvailable && !lm.isNoAdsPurchased && !lm.isTrial
    }
}
