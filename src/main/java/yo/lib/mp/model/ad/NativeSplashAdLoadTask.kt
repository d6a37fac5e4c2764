/*
 * Requests a native splash ad for the owner's id from the primary network and stores it on the
 * owner, marking itself as the owner's load task meanwhile.
 */
package yo.lib.mp.model.ad

import rs.lib.mp.RsError
import rs.lib.mp.task.Task
import rs.lib.mp.task.TaskEvent

/** Loads the owner's native splash ad; the owner counts as loading while this runs. */
class NativeSplashAdLoadTask(private val owner: NativeSplashAdOwner) : Task() {
    override fun doStart() {
        owner.load()
        owner.loadTask = this
        checkNotNull(YoAdvertisingAccess.primaryAdvertising).loadNativeSplash(owner.id) { ad ->
            if (isFinished()) return@loadNativeSplash
            if (ad == null) {
                errorFinish(RsError("nativeSplash", "Native splash ad failed to load"))
                return@loadNativeSplash
            }
            // While the owner is disposing the ad is not kept, yet the task still succeeds.
            if (!owner.isDisposing) owner.ad = ad
            done()
        }
    }

    override fun doFinish(e: TaskEvent) {
        // Clears the reference only if no newer task replaced it.
        if (owner.loadTask === this) owner.loadTask = null
        owner.onLoadFinish.dispatch(null)
    }
}
