package yo.lib.mp.model.ad

/** An InterstitialOwner that can show its loaded ad. */
open class ShowableInterstitialOwner(id: String) : InterstitialOwner(id) {
    /** Returns false when no ad is loaded; onReward runs when the user earns the reward. */
    fun show(onReward: Runnable? = null): Boolean {
        // onReward may be null when nothing is to be granted.
        if (!isLoaded) return false
        interstitial.show(onReward)
        return true
    }
}

class RewardedVideoOwner(id: String) : ShowableInterstitialOwner(id)
