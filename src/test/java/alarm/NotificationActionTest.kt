/*
 * Sends MainActivity new intents shaped like notifications, with a "type" extra plus url,
 * versionCode, locationId or landscape, a data URI or a referrer. Each test checks what an intent
 * opens: a started activity, a host page, a toast or a logged analytics event. Another test checks
 * that launch-time settings tracking logs each event once. start() makes t:1 a known home location
 * before building the activity; tearDown resets the billing, remote config, alarms and t:1 that
 * the tests share.
 */
package alarm

import alarms.AlarmManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import core.AndroidContext
import host.HostState.Page
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import yo.activity.MainActivity
import yo.lib.mp.model.BillingModel
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.location.LocationInfo
import yo.lib.mp.model.location.LocationInfoCollection
import yo.lib.mp.model.location.ServerLocationInfo
import yo.lib.mp.model.options.GeneralOptions
import yo.lib.mp.model.options.GeneralSettings
import yo.lib.mp.model.options.SoundOptions

@RunWith(RobolectricTestRunner::class)
class NotificationActionTest {
    /**
     * Null until start(), since the tracking test writes its settings first; tearDown's safe calls
     * handle a test that never started.
     */
    private var c: ActivityController<MainActivity>? = null
    private val activity get() = c!!.get()
    private val host get() = activity.mainFragment.hostScreen

    @After
    fun tearDown() {
        c?.pause()?.stop()?.destroy()
        YoModel.billingModel.setPurchased(BillingModel.UNLIMITED, false)
        YoModel.billingModel.setPurchased(BillingModel.TRIAL, false)
        YoModel.remoteConfig.setParameter("unlock_for_people", null)
        AlarmManager.instance.alarms.clear()
        LocationInfoCollection.getMap().remove("t:1")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The photo wizard needs a known home location. */
    private fun start() {
        AndroidContext.setContext(RuntimeEnvironment.getApplication())
        LocationInfoCollection.add(LocationInfo(ServerLocationInfo("t:1", "Alpha", null)))
        YoModel.locationManager.setHomeId("t:1")
        c = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        // Drops activities started during launch, so started() returns only what a send() opened.
        shadowOf(activity).clearNextStartedActivities()
    }

    private fun send(vararg extras: Pair<String, String>, data: Uri? = null, referrer: Uri? = null) {
        val i = Intent(activity, MainActivity::class.java).setData(data)
        extras.forEach { i.putExtra(it.first, it.second) }
        referrer?.let { i.putExtra(Intent.EXTRA_REFERRER, it) }
        c!!.newIntent(i)
        idle()
    }

    /**
     * Counts log messages that contain text; the counts grow across sends until ShadowLog.clear().
     */
    private fun logged(text: String) = ShadowLog.getLogs().count { text in it.msg }
    private fun started() = shadowOf(activity).nextStartedActivity

    @Test
    fun notificationsOfEachTypeOpenTheirTarget() {
        start()
        // 9999 is above the installed version code, so the notification opens the store page.
        send("type" to "update", "versionCode" to "9999")
        assertEquals("market://details?id=yo.app", started().dataString)
        assertEquals(1, logged("event notifications {id=update}"))
        send("type" to "url", "url" to "https://example.com/x")
        assertEquals("https://example.com/x", started().dataString)
        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // unopenable URL ends in the "Error" toast; the setting is turned off again afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        send("type" to "url", "url" to "nothing-opens:this")
        assertEquals("Error", ShadowToast.getTextOfLatestToast())
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false)
        // An unknown type with a landscape id opens the landscapes page.
        send("type" to "x", "locationId" to "t:1", "landscape" to "l1")
        assertEquals(Page.LANDSCAPES, host.page)
        assertEquals(1, logged("navigator.push LANDSCAPES"))
        send("type" to "easterEggHunt")
        assertEquals(Page.SURPRISE, host.page)
        // Needs the home location from start(); the content URI starts the landscape editor.
        send("type" to "photoLandscape", data = Uri.parse("content://photos/1"))
        assertEquals(Page.EDIT_LANDSCAPE, host.page)
        assertTrue(host.editLandscapeController.isRunning)
        assertFalse(activity.isFinishing)
        send("type" to "sale")
        assertEquals(1, logged("event purchase_flow {source=sale}"))
        assertTrue(activity.isFinishing) // opened for the offer only
    }

    @Test
    fun saleOpensOnlyForFreeUsersWhoCannotGetItOtherwise() {
        start()
        // Sends a sale and counts purchase_flow logs, clearing them each time; the result is true
        // when exactly one flow opened.
        val opened = { send("type" to "sale"); logged("purchase_flow").also { ShadowLog.clear() } == 1 }
        YoModel.billingModel.setPurchased(BillingModel.TRIAL, true)
        assertFalse(opened()) // tried the intro subscription
        YoModel.billingModel.setPurchased(BillingModel.TRIAL, false)
        YoModel.remoteConfig.setParameter("unlock_for_people", true)
        assertFalse(opened()) // can unlock for people
        YoModel.remoteConfig.setParameter("unlock_for_people", null)
        YoModel.billingModel.setPurchased(BillingModel.UNLIMITED, true)
        assertFalse(opened()) // not free
        YoModel.billingModel.setPurchased(BillingModel.UNLIMITED, false)
        assertTrue(opened())
    }

    @Test
    fun versionCodeAboveInstalledOnlyOpensUpdateElseIgnored() {
        start()
        // 0 is not above the installed code, so the landscape extra is handled as usual.
        send("type" to "t", "versionCode" to "0", "landscape" to "l1") // not above: falls through
        assertNull(started())
        assertEquals(Page.LANDSCAPES, host.page)
        send("type" to "t", "versionCode" to "1", "landscape" to "l2") // above: update wins
        // 1 is above it: the store page opens and landscape l2 is never pushed.
        assertEquals("market://details?id=yo.app", started().dataString)
        assertEquals(0, logged("navigator.push LANDSCAPES {landscapeId=l2"))
        ShadowLog.clear()
        send("type" to "t", "versionCode" to "abc")
        send("type" to "t")
        assertNull(started())
        assertEquals(1, logged("For input string: \"abc\""))
        // Neither send starts anything; one log names "abc", and the two sends leave two
        // NumberFormatException logs between them.
        assertEquals(2, ShadowLog.getLogs().count { it.throwable is NumberFormatException })
    }

    @Test
    fun referrerKindsAreTrackedOrReported() {
        start()
        send(referrer = Uri.parse("https://www.example.com/"))
        assertEquals(1, logged("event external_link_visit {source=web}"))
        send(referrer = Uri.parse("android-app://com.google.android.googlequicksearchbox/https/www.google.com"))
        // An android-app referrer naming the Google search app is tracked under that app's name.
        assertEquals(1, logged("event external_link_visit {source=Google app}"))
        send(referrer = Uri.parse("android-app:broken"))
        // A malformed android-app referrer is reported with breadcrumbs and is not tracked, so
        // only two visits are logged.
        assertEquals(1, logged("breadcrumbs=[url=android-app:broken"))
        assertEquals(2, logged("external_link_visit"))
    }

    @Test
    fun trackSettingsLogsEventsOnceAfterStart() {
        AndroidContext.setContext(RuntimeEnvironment.getApplication())
        // Stored under t:1, which start() then makes the home id.
        YoModel.locationManager.selectProvider("t:1", "forecast", "p2")
        GeneralSettings.activitySessionCount = 30 // this launch counts the 31st
        GeneralOptions.wasAnyLandscapeSelected = true
        SoundOptions.volume = 0f
        AlarmManager.instance.alarms["a"] = AlarmManager.Alarm(true)
        start()
        listOf(
            "event geo_location {value=false}", "event current_provider {providerId=null}",
            "event forecast_provider {providerId=p2}", "event was_landscape_selected {value=true}",
            "event landscapes_30_launches", "event sound_on {on=false}", "event alarm_clock_enabled {enabled=true}",
        ).forEach { assertEquals(it, 1, logged(it)) }
        // Restarting the same activity logs nothing again and does not count a new session.
        c!!.pause().stop().start().resume()
        idle()
        assertEquals(1, logged("event geo_location"))
        // 30 plus this launch, as a Long because the setting is a Long pref.
        assertEquals(31L, GeneralSettings.activitySessionCount)
    }
}
