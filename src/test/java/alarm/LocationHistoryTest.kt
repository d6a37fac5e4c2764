/*
 * Drives MainActivity under Robolectric with deep-link intents and Back presses, then checks the
 * LocationManager selection, loaded weather, the Firebase app index and user actions, and
 * BackStackController on its own. setUp registers the known locations t:1 and t:2, makes t:2 home
 * and builds the activity; link() and back() each drain the main looper before returning. tearDown
 * destroys the activity, drops both locations and persistently reselects HOME, because the model
 * and its Prefs outlive a single test.
 */
package alarm

import android.os.Looper
import android.view.ViewGroup
import android.widget.*
import core.AndroidContext
import host.HostState
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.FirebaseUserActions
import menu.OverflowMenuItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import yo.activity.MainActivity
import yo.app.R
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.location.LocationInfo
import yo.lib.mp.model.location.LocationInfoCollection
import yo.lib.mp.model.location.LocationManager.HOME
import yo.lib.mp.model.location.ServerLocationInfo

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.google.firebase."]) // own sandbox: no activity of another class listens to the model
class LocationHistoryTest {
    /**
     * YoModel is shared, so this manager keeps its selection from one test to the next unless
     * tearDown resets it.
     */
    private val lm = YoModel.locationManager
    private lateinit var c: ActivityController<MainActivity>

    @Before
    fun setUp() {
        AndroidContext.setContext(RuntimeEnvironment.getApplication())
        // Both ids must be known locations; a link to an id without info is only logged, as the
        // index test shows with t:404.
        LocationInfoCollection.add(LocationInfo(ServerLocationInfo("t:1", "Alpha", null)))
        LocationInfoCollection.add(LocationInfo(ServerLocationInfo("t:2", "Beta", null)))
        // resolveId now turns the HOME alias into t:2.
        lm.setHomeId("t:2")
        c = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
    }

    @After
    fun tearDown() {
        c.pause().stop().destroy()
        listOf("t:1", "t:2").forEach { LocationInfoCollection.getMap().remove(it) }
        // persist is true, so apply writes HOME to Prefs and drops any session-only selection;
        // when HOME is already selected, apply returns without firing onChange.
        lm.selectLocation(HOME, true)
        lm.apply()
    }

    /**
     * Runs every task queued on the paused main looper, so work posted by an intent or a click
     * finishes before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun link(id: String) {
        // The link reaches the running activity as a new intent carrying the location id.
        c.newIntent(IntentFactory.createDeepLinkIntent(c.get(), id, null, null))
        idle()
    }

    private fun back() {
        c.get().onBackPressed()
        idle()
    }

    /**
     * Each link keeps the selection it replaced, so Back goes from t:2 to t:1 and then to the HOME
     * shown at start.
     */
    @Test
    fun deepLinksThenBackWalkTheHistoryToHome() {
        link("t:1")
        link("t:2")
        assertEquals("t:2", lm.selectedId)
        back()
        assertEquals("t:1", lm.selectedId)
        back()
        assertEquals(HOME, lm.selectedId)
        assertFalse(c.get().isFinishing)
        back() // history empty: Back reaches the screen, which lets the activity finish
        assertEquals(HOME, lm.selectedId)
        assertTrue(c.get().isFinishing)
    }

    @Test
    fun deepLinkOverSettingsThenBackReturnsToShownLocation() {
        // Opens the overflow menu by clicking the first ImageButton among the fragment root's
        // direct children.
        val root = c.get().mainFragment.requireView() as ViewGroup
        (0 until root.childCount).map { root.getChildAt(it) }.first { it is ImageButton }.performClick()
        idle()
        val l = shadowOf(c.get().application).latestPopupWindow.contentView.findViewById<ListView>(R.id.overflow_menu_list)
        // Clicks the row whose OverflowMenuItem id is "settings"; first() throws if the menu has
        // no such row.
        l.performItemClick(null, (0 until l.count).first { (l.adapter.getItem(it) as OverflowMenuItem).id == "settings" }, 0)
        idle()
        assertEquals(HostState.Page.SETTINGS, c.get().mainFragment.hostScreen.page)
        link("t:1")
        // One Back restores HOME, the location shown before the link, and leaves the activity
        // open.
        back()
        assertEquals(HOME, lm.selectedId)
        assertFalse(c.get().isFinishing)
    }

    @Test
    fun selectedLocationWeatherLoads() {
        val stage = c.get().mainFragment.hostScreen.stageModel()
        link("t:1")
        assertEquals("t:1", stage.location().id)
        // downloadLongtermGmt is set only by the "forecast" item, so this shows both items
        // finished a load for t:1 within idle().
        assertTrue(stage.location().weather.current.downloadGmt > 0 && stage.location().weather.forecast.downloadLongtermGmt > 0)
    }

    @Test
    fun indexShowsSelectedLocationAndStopEndsAction() {
        val index = FirebaseAppIndex.getInstance(c.get())
        val actions = FirebaseUserActions.getInstance(c.get())
        val base = "http://" + YoModel.rootDomain + "/weather.php"
        // Before any link, the single indexable is the plain page, with no location_id query.
        assertEquals("Weather" to base, index.indexables.single().let { it.name to it.url })
        link("t:1")
        assertEquals("Weather Alpha", index.indexables.single().name)
        assertEquals("$base?location_id=t:1", index.indexables.single().url)
        assertEquals("$base?location_id=t:1", actions.open.single().url)
        link("t:2")
        assertEquals("Weather Beta", index.indexables.single().name)
        assertEquals("Weather Beta", actions.open.single().name)
        link("t:2") // same id: nothing ended or restarted
        assertEquals("Weather Beta", actions.open.single().name)
        // unknown location: logged, nothing indexed, the old action stays ended
        link("t:404")
        assertTrue(ShadowLog.getLogs().any { "info missing for locationId=t:404" in it.msg })
        assertEquals("Weather Beta", index.indexables.single().name)
        assertTrue(actions.open.isEmpty())
        link("t:1")
        assertEquals(1, actions.open.size)
        c.pause().stop()
        assertTrue(actions.open.isEmpty())
        c.start().resume() // the same location is indexed again after the restart
        assertEquals("Weather Alpha", actions.open.single().name)
    }

    @Test
    fun backStackRules() {
        val host = c.get().mainFragment.hostScreen
        // A separate controller on the live host; the finally block disposes it even when an
        // assertion fails.
        val b = BackStackController(host)
        try {
            assertFalse(b.popBackStack()) // empty: nothing popped, nothing selected
            assertThrows(IllegalArgumentException::class.java) { b.onLocationSelect(HOME, false) }
            b.onLocationSelect("t:1", true) // ifNotEmpty on an empty stack: skipped
            assertFalse(b.popBackStack())
            // Builds the stack [t:1, t:2]: the ifNotEmpty push of t:2 goes through because the
            // stack now holds t:1.
            b.onLocationSelect("t:1", false)
            b.onLocationSelect("t:2", true)
            b.onLocationSelect("t:2", false) // equal top ignored
            // Popping the top selects the entry below it, and popping the last entry selects the
            // root, HOME.
            assertTrue(b.popBackStack())
            assertEquals("t:1", lm.selectedId)
            assertTrue(b.popBackStack())
            assertEquals(HOME, lm.selectedId)
            assertFalse(b.popBackStack())
            // the new root on top drops the bottom: [1, 2] -> [2]; the emptied stack selects the root
            b.onLocationSelect("t:1", false)
            b.onLocationSelect("t:2", false)
            b.changeRootLocation("t:2")
            assertTrue(b.popBackStack())
            assertEquals("t:2", lm.selectedId)
            assertFalse(b.popBackStack())
            b.onLocationSelect("t:1", false)
            host.navigator().push(HostState.Page.SETTINGS, null) // a state change clears
            assertFalse(b.popBackStack())
        } finally {
            b.dispose()
        }
    }
}
