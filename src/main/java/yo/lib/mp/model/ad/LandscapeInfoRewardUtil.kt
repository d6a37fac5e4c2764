/*
 * Grants a rewarded trial on a landscape info after a rewarded video and commits it with apply().
 */
package yo.lib.mp.model.ad

import core.Config
import core.Dispatcher
import yo.lib.mp.model.landscape.LandscapeInfo

object LandscapeInfoRewardUtil {
    fun updateTrialModeAfterRewardedVideo(landscapeInfo: LandscapeInfo, extended: Boolean) {
        landscapeInfo.rewardedTrial = true
        // Extended grants set the counter to 3 and the timestamp to 0; otherwise the counter is 1
        // and the timestamp is set 86,100,000 before Dispatcher.now(), or 86,340,000 before it in
        // DEBUG builds.
        if (extended) {
            landscapeInfo.trialDaysCounter = 3
            landscapeInfo.trialTimestamp = 0L
        } else {
            landscapeInfo.trialDaysCounter = 1
            landscapeInfo.trialTimestamp = Dispatcher.now() - 86400000L + 300000L
            if (Config.DEBUG) {
                landscapeInfo.trialTimestamp = Dispatcher.now() - 86400000L + 60000L
            }
        }
        landscapeInfo.apply()
    }
}
