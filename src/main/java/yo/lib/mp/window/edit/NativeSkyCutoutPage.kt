/*
 * Drives the sky cutout step of the landscape editing wizard. On start it opens the sky cutout
 * with the host's photo and current mask, and the callback takes one path. Back returns through
 * the host. A null mask saves as is. An unchanged mask ends the page. A new mask is flagged in the
 * manifest, stored on the host and saved. Each save path ends in afterSave, which may move the
 * scene to tomorrow's solar zenith, marks the landscape for reload and reopens it before calling
 * done().
 */
package yo.lib.mp.window.edit

import android.text.format.DateUtils
import time.TimeUtil
import host.HostState
import host.ImageSource
import core.Log
import astro.SunMoonUtils
import yo.lib.mp.model.landscape.LandscapeInfoCollection

class NativeSkyCutoutPage: NativePage() {
    /**
     * Called only from the GL-thread post in afterSave; it finds tomorrow's zenith from the start
     * of the location's next day and sets the landscape's moment to it in local time.
     */
    private fun goNextDayZenith() {
        val locationInfo = host.win.view.model.requireInfo()
        val timeZone = locationInfo.timeZone
        // Adding a day lands on the start of tomorrow in the location's zone,
        // counted from the location's local time now; e.g. a midnight of 0 gives 86400000.
        val locationTime = TimeUtil.startOfDayMs(TimeUtil.toLocalTime(TimeUtil.now(), timeZone)) + DateUtils.DAY_IN_MILLIS
        val zenithTime = SunMoonUtils.findZenithTime(
            locationInfo.sunMoonStateComputer,
            locationTime,
            timeZone,
            locationInfo.earthPosition,
        )
        val localTime = TimeUtil.toLocalTime(zenithTime, timeZone)
        host.win.view.landscape.momentController.setInstantLocalTimeMs(localTime)
    }

    override fun doStart() {
        Log.info("NativeSkyCutoutPage.doStart()")
        // Posted, so the mode change runs on the GL thread rather than here.
        glThreadController.post { host.win.setMode(HostState.WindowMode.REGULAR) }
        val landscapeId = host.requireLandscapeId()
        val photoJpg = host.photoJpg
        if (photoJpg == null) throw IllegalStateException("Required value was null.")
        host.win.landscapeService.openSkyCutout(
            landscapeId,
            photoJpg,
            host.maskPng
        ) { action, maskByteArray ->
            Log.i("AuthorLandscape.Wizard", "skyCutout maskByteArray.ok: ${maskByteArray != null}, action=" + action)
            if (action == ImageSource.Action.BACK) {
                host.onBackAction()
                return@openSkyCutout
            }
            if (maskByteArray == null) {
                val task = host.requestPendingSaveTask()
                // The listener is attached before requestSave so that afterSave runs when this
                // task finishes.
                task.onFinishSignal.add { afterSave() }
                host.requestSave()
                return@openSkyCutout
            }
            if (host.maskPng == maskByteArray) {
                Log.info("mask matched, call done()")
                done()
                return@openSkyCutout
            }
            val landscapeInfo = LandscapeInfoCollection.get(landscapeId)
            val manifest = landscapeInfo.manifest
            manifest.modifySealed {
                manifest.defaultView.wasSkyAutoMasked = true
            }
            landscapeInfo.requestDelta().setManifest(true)
            landscapeInfo.apply()
            if (host.photoJpg ==null) {
                throw IllegalStateException("Required value was null.")
            }
            // Keeping the new mask on the host lets a later result be matched against it in the
            // equality check above.
            host.maskPng = maskByteArray
            val task = host.requestPendingSaveTask()
            task.setMaskPng(maskByteArray.toByteArray())
            task.onFinishSignal.add { afterSave() }
            host.requestSave()
        }
    }

    private fun afterSave() {
        Log.i("AuthorLandscape.Wizard", "skyCutout.onLandscapeSaved")
        // A page finished in the meantime is left alone, since done() below would otherwise throw
        // Not running.
        if (!this.isRunning) return
        glThreadController.post {
            // Switch to the next day's zenith when the sun is too low
            if (host.win.view.landscape.astro.sunMoonState.position.altitude < 6.0) {
                goNextDayZenith()
            }
        }
        val landscapeInfo = LandscapeInfoCollection.getOrNull(host.requireLandscapeId())
        if (landscapeInfo != null) {
            landscapeInfo.isReloadPending = true
        }
        host.openLandscape { done() }
    }

    override fun doFinish() {
    }
}
