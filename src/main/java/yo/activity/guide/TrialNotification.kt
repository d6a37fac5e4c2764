package yo.activity.guide

import guide.GuideController
import i18n.Strings
import yo.lib.mp.model.landscape.LandscapeInfoCollection

/** Tells a free user how many trial days a premium landscape has left. */
class TrialNotification(val ui: AndroidGuideController, val landscapeId: String) : GuideController.Step() {
    /** True on the first trial day. */
    @JvmField
    var reminder = false

    override fun getTitle(): String {
        val info = LandscapeInfoCollection.getOrNull(landscapeId)
        // Falls back to a generic title when the landscape is unknown or has no manifest.
        return if (info != null && info.hasManifest) info.manifest.name else Strings.get("Landscape")
    }

    override fun getMessage(): String {
        // An unknown landscape counts as 0 days. The reminder text wins over the ended text even
        // at 0 days.
        val days = LandscapeInfoCollection.getOrNull(landscapeId)?.trialDaysCounter ?: 0
        return when {
            reminder -> Strings.get("You can try this landscape for free") + ": " + days
            days == 0 -> Strings.get("The landscape trial has ended")
            else -> Strings.get("Trial days left") + ": " + days
        }
    }
}
