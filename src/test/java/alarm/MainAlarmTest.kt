/*
 * Tests MainActivity's alarm handling under Robolectric: an intent whose "_id" names a stored
 * AlarmInstance posts a notification, opens the GL alarm prompt and enters wake mode. ring()
 * stores an instance and delivers its id, tap() clicks prompt buttons through the GL surface, and
 * state() and lastStateChange() read back the stored state and the last yo.alarm.CHANGE_STATE
 * broadcast.
 */
package alarm

import alarmdb.AlarmInstance
import alarms.AlarmManager
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import rs.lib.mp.pixi.Container
import rs.lib.mp.pixi.Point
import yo.activity.MainActivity
import yo.app.R
import yo.host.ui.alarm.AlarmListActivity
import java.time.Duration

// System.currentTimeMillis in the alarm package follows Robolectric's clock, so idleFor drives the wake timer's idle time.
@Config(instrumentedPackages = ["alarm."])
@RunWith(RobolectricTestRunner::class)
class MainAlarmTest {
    /**
     * Written as the system screen-off timeout in start(); the wake timer test steps the clock by
     * halves of it.
     */
    private val timeout = 30_000L
    private lateinit var c: ActivityController<MainActivity>
    private val a get() = c.get()
    /**
     * A getter, so it follows the new activity after start() runs again.
     */
    private val prompt get() = a.mainFragment.hostScreen.glView.scene.alarmPrompt
    private val notifications get() = shadowOf(a.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * idleFor moves Robolectric's clock ahead by ms and runs what falls due; with 0 it runs only
     * tasks already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun start() {
        Settings.System.putLong(RuntimeEnvironment.getApplication().contentResolver, "screen_off_timeout", timeout)
        c = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
    }

    /** Stores an alarm instance through the provider and hands its id to the activity. */
    private fun ring(label: String): Long {
        val values = ContentValues().apply { put("hour", 7); put("minutes", 30); put("label", label) }
        // The provider returns the new row's URI, whose last path segment is the id; the !! fails
        // the test if the insert returns nothing.
        val id = a.contentResolver.insert(AlarmInstance.CONTENT_URI, values)!!.lastPathSegment!!.toLong()
        c.newIntent(Intent(a, MainActivity::class.java).putExtra("_id", id))
        idle()
        return id
    }

    /** Taps a GL button (the prompt's "snooze" or "dismiss") through the GL surface. */
    private fun tap(button: String, on: Container = prompt) {
        // Looks the button up by name; the !! fails the test if the container has no such child.
        val b = on.getChildByNameOrNull(button)!!
        val p = b.localToGlobal(Point(b.width / 2, b.height / 2), Point())
        val surface = a.mainFragment.hostScreen.glView.surfaceView()
        // A down and then an up at the same point, both at time 0, make one tap.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.x, p.y, 0))
        idle()
    }

    private fun state(id: Long) = AlarmInstance.getInstance(a.contentResolver, id)!!.alarmState

    private fun lastStateChange(): Pair<String?, Int> {
        val i = shadowOf(a.application).broadcastIntents.last { it.action == "yo.alarm.CHANGE_STATE" }
        return i.getStringExtra("reason") to i.getIntExtra("state", -1)
    }

    @After
    fun tearDown() {
        // AlarmManager.instance is shared, so the alarms added by the list test are removed here.
        AlarmManager.instance.alarms.remove("a1")
        AlarmManager.instance.alarms.remove("a2")
    }

    @Test
    fun alarmIntentShowsNotificationAndPromptThatSnoozeDismissAndDoneEnd() {
        start()
        c.newIntent(Intent(a, MainActivity::class.java).putExtra("other", 1L))
        idle()
        assertTrue(notifications.isEmpty())
        assertFalse(prompt.isOpen || a.isWakeMode)
        assertTrue(shadowOf(a.application).broadcastIntents.none { it.action == "yo.alarm.CHANGE_STATE" })

        val dismissed = ring("Wake")
        assertEquals("Wake", shadowOf(notifications.single()).contentTitle)
        assertTrue(prompt.isOpen && prompt.isVisible && a.isWakeMode)
        tap("dismiss")
        assertFalse(prompt.isVisible)
        // Dismiss reports its reason with state 7, and the store holds 7 for the instance too.
        assertEquals("DISMISS_MAIN_DIALOG" to 7, lastStateChange())
        assertEquals(7, state(dismissed))
        assertTrue(notifications.isEmpty())
        assertFalse(a.isFinishing)

        // The notification's dismiss action: the store's done broadcast ends the ringing alarm.
        val done = ring("Done")
        notifications.single().actions[1].actionIntent.send()
        idle()
        assertEquals(7, state(done))
        assertFalse(prompt.isOpen || a.isWakeMode)
        assertTrue(notifications.isEmpty())

        val snoozed = ring("Snooze")
        tap("snooze")
        assertEquals("SNOOZE_MAIN_DIALOG" to 4, lastStateChange())
        assertEquals(4, state(snoozed))
        assertTrue(a.isFinishing)
        assertTrue(notifications.isEmpty())

        // An id the store lacks shows nothing.
        start()
        c.newIntent(Intent(a, MainActivity::class.java).putExtra("_id", 999L))
        idle()
        assertTrue(notifications.isEmpty())
        assertFalse(prompt.isOpen)
    }

    @Test
    fun wakeTimerAfterDismissEndsWakeModeOnlyAfterAFullIdleTimeout() {
        start()
        ring("Wake")
        tap("dismiss")
        // The done broadcast of the dismiss does not leave wake mode: the timer does.
        assertTrue(a.isWakeMode)
        // With the 30000 ms timeout: 15000 ms pass, the interaction restarts the timer, and after
        // 15000 ms more wake mode is still on.
        idle(timeout / 2)
        a.onUserInteraction()
        idle(timeout / 2)
        assertTrue(a.isWakeMode)
        // 14999 ms later, the idle time since the interaction is 29999 ms, one short of the
        // timeout; the final 1 ms reaches 30000 and ends wake mode.
        idle(timeout / 2 - 1)
        assertTrue(a.isWakeMode)
        idle(1)
        assertFalse(a.isWakeMode)
    }

    @Test
    fun secondDoneIsIgnoredAndPauseSnoozesARingingAlarm() {
        start()
        ring("Wake")
        // The first done, sent through the notification's dismiss action, ends the ringing alarm.
        notifications.single().actions[1].actionIntent.send()
        idle()
        a.enterWakeMode()
        // A second done broadcast, sent after wake mode is entered by hand, must not leave wake
        // mode.
        a.sendBroadcast(Intent("deskclock.ALARM_DONE").setPackage(a.packageName).putExtra("reason", "again"))
        idle()
        assertTrue(a.isWakeMode)

        val id = ring("Paused")
        // Pausing while the alarm rings snoozes it with reason SNOOZE_PAUSE and closes the prompt.
        c.pause()
        idle()
        assertEquals("SNOOZE_PAUSE" to 4, lastStateChange())
        assertEquals(4, state(id))
        assertFalse(prompt.isOpen || a.isWakeMode)
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun menuAndNightViewOpenTheAlarmListWithEnabledStates() {
        // One enabled and one disabled alarm, so the list has both an On row and an Off row.
        AlarmManager.instance.alarms["a1"] = AlarmManager.Alarm(true)
        AlarmManager.instance.alarms["a2"] = AlarmManager.Alarm(false)
        start()
        val root = a.mainFragment.requireView() as ViewGroup
        (0 until root.childCount).map { root.getChildAt(it) }.first { it is ImageButton }.performClick()
        shadowOf(a.application).latestPopupWindow.contentView.findViewById<View>(R.id.alarm).performClick()
        idle()
        // nextStartedActivity removes the intent it returns, so the night-view tap below is
        // checked on its own.
        assertEquals(AlarmListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        tap("alarm", a.mainFragment.hostScreen.stageView().screen().nightView())
        val open = shadowOf(a).nextStartedActivity
        assertEquals(AlarmListActivity::class.java.name, open.component!!.className)
        // Builds the list activity from the started intent and reads the ListView set as its
        // content.
        val list = Robolectric.buildActivity(AlarmListActivity::class.java, open).setup().get()
            .findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // Each row is the alarm key, two spaces, then its enabled state.
        assertEquals(listOf("a1  On", "a2  Off"), (0 until list.count).map { list.adapter.getItem(it) })
    }
}
