/*
 * Robolectric tests of the host screen inside MainActivity. They cover lifecycle and teardown, the
 * effect of a license change, weather reload timing, install migrations, the trial countdown, Back
 * handling, and the save-landscape dialog. Every activity is started through launch, which drains
 * the looper and records the controller so restore can destroy any that a test left alive. Restore
 * also puts back the current-weather timeout, the purchase state, any landscape trial values a
 * test changed, and the test location. Because the time package is instrumented, code there reads
 * the same clock that idleFor advances, so minute timers and freshness checks run on simulated
 * time.
 */
package app.main

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import host.HostState
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import storage.StorageSync
import yo.activity.MainActivity
import yo.activity.guide.AndroidGuideController
import yo.activity.guide.TrialNotification
import yo.host.ui.alarm.AlarmListActivity
import yo.lib.mp.model.BillingModel
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.landscape.LandscapeInfoCollection
import yo.lib.mp.model.landscape.NativeLandscapeIds
import yo.lib.mp.model.location.LocationInfo
import yo.lib.mp.model.location.LocationInfoCollection
import yo.lib.mp.model.location.ServerLocationInfo
import yo.lib.mp.model.options.GeneralOptions
import java.time.Duration

// time.TimeUtil reads the clock that the main looper advances.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["time."])
class HostScreenTest {
    private val looper = shadowOf(Looper.getMainLooper())
    private val config = YoModel.remoteConfig
    /**
     * The remote config key for the timeout after which current weather counts as stale when the
     * user enters.
     */
    private val cur = "weather_download_on_user_entrance_timeout_ms_current"
    /**
     * Read once when the test instance is built, so restore can write back the value that was in
     * place before the test.
     */
    private val curTimeout = config.getLongParameter(cur)
    /**
     * A getter, so each read looks the winter landscape up again instead of holding one instance.
     */
    private val winter get() = LandscapeInfoCollection.get(NativeLandscapeIds.WINTER)
    /**
     * Restore calls this; a test that changes shared landscape state replaces it with a lambda
     * that puts the old values back.
     */
    private var undo = {}
    /**
     * One minute in milliseconds.
     */
    private val min = 60_000L

    private val launched = ArrayList<ActivityController<MainActivity>>()
    private fun launch(i: Intent = Intent()) =
        Robolectric.buildActivity(MainActivity::class.java, i).setup().also { looper.idle(); launched.add(it) }
    private val ActivityController<MainActivity>.host get() = get().mainFragment.hostScreen
    /**
     * Pause followed by resume reruns the checks the screen makes when it is shown again, then
     * drains the looper so their work finishes.
     */
    private fun ActivityController<MainActivity>.reshow() = pause().resume().also { looper.idle() }

    @After
    fun restore() {
        // Skips controllers that a test already destroyed itself, so no activity is destroyed
        // twice.
        launched.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        config.setParameter(cur, curTimeout)
        YoModel.billingModel.setPurchased(BillingModel.UNLIMITED, false)
        undo()
        // Removes the location that installMigrationsDiscardDigestsOncePerVersion adds.
        LocationInfoCollection.getMap().remove("t:1")
    }

    @Test
    fun launchStartsAndDrivesTheMainScreen() {
        val c = launch()
        val h = c.host
        assertTrue(h.isUi && h.isLoaded && h.isActive)
        // A fresh launch starts the guide at the tutorial step, shown as a single view in the
        // guide host.
        assertSame(AndroidGuideController.TUTORIAL, h.guideController().currentStep())
        assertEquals(1, c.get().guideHost().childCount)
        // A free user's weather is limited to 3 days.
        assertEquals(3, h.stageModel().weatherController.limitedDaysCount)
        // Firing the night view's alarm signal starts AlarmListActivity.
        h.stageView().screen().nightView().onAlarmClick().fire(null)
        looper.idle()
        assertEquals(AlarmListActivity::class.java.name, shadowOf(c.get()).nextStartedActivity.component!!.className)
        var shown = 0
        h.onShowSignal.add { shown++ }
        c.pause()
        looper.idle()
        // Pausing the activity pauses the stage renderer; resuming unpauses it and fires
        // onShowSignal exactly once.
        assertTrue(h.stageView().renderer().isPaused)
        c.resume()
        assertFalse(h.stageView().renderer().isPaused)
        assertEquals(1, shown)
        c.pause().stop().destroy()
        // Destroying the activity disposes the host and detaches the GL surface view from its
        // parent.
        assertTrue(h.isDisposed)
        assertNull(h.glView.surfaceView().parent)
        assertEquals(0, c.get().guideHost().childCount) // the screen's own teardown closed the guide
    }

    @Test
    fun licenseChangeReloadsLandscapeContent() {
        val c = launch()
        val h = c.host
        val old = h.stageView().screen().landscape
        YoModel.billingModel.setPurchased(BillingModel.UNLIMITED, true)
        looper.idle()
        // Buying unlimited swaps in a new landscape object, and the day limit becomes -1.
        assertNotSame(old, h.stageView().screen().landscape)
        assertEquals(-1, h.stageModel().weatherController.limitedDaysCount)
    }

    @Test
    fun staleWeatherReloadsAfterTimeoutOutsideLauncherWindow() {
        val c = launch()
        val weather = c.host.stageModel().location().weather
        // A 10 minute timeout.
        config.setParameter(cur, 10 * min)
        val t0 = weather.current.downloadGmt // loaded when the screen first showed the location
        assertTrue(t0 > 0)
        looper.idleFor(Duration.ofMinutes(9)) // the minute timer checks; 9 min old is fresh
        assertEquals(t0, weather.current.downloadGmt)
        // A launcher MAIN intent opens a window during which stale weather is not reloaded.
        c.newIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        looper.idleFor(Duration.ofMinutes(4)) // stale, but inside the launcher window
        assertEquals(t0, weather.current.downloadGmt)
        looper.idleFor(Duration.ofMinutes(2)) // checkIntentDeadline ends the window
        val t1 = weather.current.downloadGmt
        // After 15 simulated minutes the current weather has been downloaded again, later than t0
        // plus the timeout.
        assertTrue(t1 > t0 + 10 * min)
        assertEquals(t0, weather.forecast.downloadLongtermGmt) // 15 min old: fresh
        // With the timeout at -1, 30 more minutes and a re-show bring no new download of current
        // weather.
        config.setParameter(cur, -1L)
        looper.idleFor(Duration.ofMinutes(30))
        c.reshow()
        assertEquals(t1, weather.current.downloadGmt)
    }

    @Test
    fun installMigrationsDiscardDigestsOncePerVersion() {
        val c = launch()
        val o = GeneralOptions
        // Re-adds location t:1 with digest d, sets the recorded install version code, re-shows the
        // screen, and returns the location's digest after the migrations have run.
        fun run(code: Int): String? {
            LocationInfoCollection.add(LocationInfo(ServerLocationInfo("t:1", "T", "d")))
            o.installVersionCode = code
            c.reshow()
            return LocationInfoCollection.get("t:1").serverInfo.digest
        }
        o.werePhotoLandscapesUpgradedForYoWindow_2_4 = false
        o.wereRegionsUpgradedForYoWindow_2_7 = false
        // Install version 535 leaves the digest alone.
        assertEquals("d", run(535))
        // Version 500 clears the digest and marks only the regions migration as done.
        assertNull(run(500))
        assertFalse(o.werePhotoLandscapesUpgradedForYoWindow_2_4)
        assertTrue(o.wereRegionsUpgradedForYoWindow_2_7)
        // Version 460 clears it again and now marks the photo landscape migration as done too.
        assertNull(run(460))
        assertTrue(o.werePhotoLandscapesUpgradedForYoWindow_2_4)
        // With both flags set, version 100 leaves the digest untouched.
        assertEquals("d", run(100))
    }

    @Test
    fun trialDaysCountDownOncePerFullDay() {
        val c = launch()
        val guide = c.host.guideController() as AndroidGuideController
        // One hour in milliseconds.
        val h = 3_600_000L
        val w = winter
        val (p, d, t) = Triple(w.isPremium, w.trialDaysCounter, w.trialTimestamp)
        // The winter landscape is shared state, so its premium flag, counter and timestamp are put
        // back after the test.
        undo = { w.setPremium(p); w.trialDaysCounter = d; w.trialTimestamp = t }
        w.setPremium(true)
        // Sets the counter and the last-count timestamp, closes any guide step, re-shows the
        // screen, and returns the trial notification now shown, or null.
        fun show(days: Int, stamp: Long): TrialNotification? {
            winter.trialDaysCounter = days
            winter.trialTimestamp = stamp
            guide.close()
            c.reshow()
            return guide.currentStep() as TrialNotification?
        }
        val now = System.currentTimeMillis()
        // A zero timestamp gives a reminder notification and stamps the current time without
        // counting a day down.
        assertTrue(show(3, 0L)!!.reminder)
        assertTrue(winter.trialTimestamp >= now)
        // Once 25 hours have passed, one day is taken off (3 to 2) and the notice text ends with
        // the days left.
        assertFalse(show(3, now - 25 * h)!!.reminder)
        assertEquals(2, winter.trialDaysCounter)
        assertTrue((c.get().guideHost().getChildAt(0) as TextView).text.endsWith("left: 2"))
        // After only 23 hours nothing is shown, and the timestamp is kept so the full day is still
        // measured from it.
        assertNull(show(2, now - 23 * h))
        assertEquals(now - 23 * h, winter.trialTimestamp)
        // The last day counts down to 0 and is still shown; at 0, nothing more is shown.
        assertNotNull(show(1, now - 25 * h))
        assertEquals(0, winter.trialDaysCounter)
        assertNull(show(0, now - 25 * h))
        // A negative counter with a recent timestamp is shown and clamped to 0.
        assertNotNull(show(-2, now - h))
        assertEquals(0, winter.trialDaysCounter)
        // A timestamp 48 hours in the future shows nothing, keeps the counter, and is reset to the
        // present.
        assertNull(show(2, now + 48 * h))
        assertEquals(2, winter.trialDaysCounter)
        assertTrue(winter.trialTimestamp in now..System.currentTimeMillis())
    }

    @Test
    fun backClosesPanelOrPageThenFinishes() {
        val c = launch()
        val a = c.get()
        val panel = c.host.stageView().screen().hud().panel()
        panel.open()
        c.host.navigator().push(HostState.Page.SETTINGS, null)
        a.onBackPressed() // one Back closes the page alone
        looper.idle()
        assertEquals(HostState.Page.HOME, c.host.page)
        assertTrue(panel.isOpen)
        // The second Back closes the open panel without finishing the activity; the third finishes
        // it.
        a.onBackPressed()
        looper.idle()
        assertFalse(panel.isOpen || a.isFinishing)
        a.onBackPressed()
        looper.idle()
        assertTrue(a.isFinishing)
    }

    @Test
    fun saveLandscapeDialogRunsWizardThenStorageSync() {
        val c = launch()
        c.host.showSaveLandscapeDialog()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        // Confirming the dialog starts the system folder picker for a result.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        looper.idle()
        val started = shadowOf(c.get()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, started.intent.action)
        val tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AYo")
        // The picked tree URI is delivered as the result and stored under folder in the
        // storage_sync preferences.
        shadowOf(c.get()).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(tree))
        looper.idle()
        val prefs = c.get().getSharedPreferences("storage_sync", Context.MODE_PRIVATE)
        assertEquals(tree.toString(), prefs.getString("folder", null))
        assertFalse(prefs.getBoolean("synced", false)) // a folder that cannot be reached is not filled
    }
}
