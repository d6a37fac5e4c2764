package yo.lib.mp.model.ad

import yo.lib.mp.model.YoModel
import yo.lib.mp.model.landscape.LandscapeInfo

/** Unlocks a landscape for a watched rewarded video, or the interstitial when no video is loaded. */
class RewardedVideoWithFallbackViewModel(private val landscapeInfo: LandscapeInfo) {
    /** Returns false when neither ad is loaded. */
    fun show(extended: Boolean): Boolean {
        val grant = Runnable { LandscapeInfoRewardUtil.updateTrialModeAfterRewardedVideo(landscapeInfo, extended) }
        val ad = YoModel.ad
        // || short-circuits: the interstitial is tried only when the rewarded video is not shown.
        // Both get the same grant.
        return ad.rewardedVideoOwner.show(grant) || (ad.interstitialOwner as ShowableInterstitialOwner).show(grant)
    }

    companion object {
        @JvmStatic
        fun requestAdOwnersToLoad() {
            // Rewarded videos are loaded only for a free license.
            if (!YoModel.licenseManager.isFree) return
            val owner = YoModel.ad.rewardedVideoOwner
            // Avoids a second load while one is loaded or running.
            if (!owner.isLoaded && !owner.isLoading) owner.load()
        }
    }
}
