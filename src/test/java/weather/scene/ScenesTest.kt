/*
 * Launches MainActivity under Robolectric, takes the WinterLandscape from its host screen and
 * checks the scene: the order of its parts and life children, how wind and its sound follow play
 * state, view scaling, frost data, UI atlas loading and what dispose releases. Other tests check
 * pond wave settings against temperature, the seasonal actor registry and the house and window
 * trees of the hill parts. The digger tests build their own stage and drive a DiggingActor tick by
 * tick, with a random seed searched so each dig finds treasure or not as the test asks. Private
 * state is read by reflection, so renaming those fields breaks these tests.
 */
package weather.scene

import actors.*
import android.os.Looper
import app.village.animals.*
import assets.BuilderBase
import geom.Vec2
import landscape.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.RsError
import rs.lib.mp.pixi.*
import rs.lib.mp.spine.*
import rs.lib.mp.task.*
import sound.SoundBase
import water.WaterPart
import wind.WindModel
import yo.activity.MainActivity
import yo.lib.mp.model.landscape.LandscapeInfoDelta
import yo.lib.mp.model.location.climate.SeasonMap

@RunWith(RobolectricTestRunner::class)
class ScenesTest {
    /**
     * Idles the main looper after setup so work posted during startup has run before the landscape
     * is read; the cast throws ClassCastException if the host screen shows any other landscape
     * type.
     */
    private fun winter() = Robolectric.buildActivity(MainActivity::class.java).setup().also { shadowOf(Looper.getMainLooper()).idle() }
        .get().mainFragment.hostScreen.stageView().screen().landscape as WinterLandscape

    /**
     * Reads a declared field from the receiver's own class unless c is given; getDeclaredField
     * does not search supertypes, so a field declared on a superclass needs that class passed, as
     * uiLoadTask does with Landscape, and a renamed field throws NoSuchFieldException.
     */
    private fun Any.field(n: String, c: Class<*> = javaClass) = c.getDeclaredField(n).run { isAccessible = true; get(this@field) }
    private fun Container.names() = children.map { it.name }
    /**
     * Hands the landscape a bundle task, runs its UI load inside a started CompositeTask and
     * returns the private uiLoadTask as it stands at that moment; the tests expect null while the
     * bundle is unfinished or has failed.
     */
    private fun ui(l: Landscape, bundle: Task): Any? {
        l.context.bundleLoadTask = bundle
        CompositeTask().apply { l.loadUiAsync(this); start() }
        return l.field("uiLoadTask", Landscape::class.java)
    }

    @Test
    fun winterSceneOnMainScreen() {
        val l = winter()
        val set = l.view.rootPart.children
        // Unnamed children fall back to their simple class name, which is how ZonePart appears;
        // the whole order is compared, so moving any part fails this.
        assertEquals(listOf("fog", "firs", "life", "balloons", "birds", "pond_water/water_part", "ground", "road", "ground_front", "ZonePart"), set[0].children.map { it.name ?: it.javaClass.simpleName })
        assertTrue((set[1] as parts.ForegroundPart).container.isVisible)
        // life is drawn far to near; the underlay pond bottom goes behind the nearer figure
        val life = l.life.container.names()
        assertEquals(listOf("fence", "newyearTree", "snowman", "pond_top", "figure", "garland_mc", "well_rocks"), life - "pond_bottom")
        assertTrue(life.indexOf("pond_bottom") < life.indexOf("figure"))

        val wind = l.field("windModel") as WindModel
        val sc = l.field("soundController")!!
        val sound = sc.field("wind") as SoundBase
        l.context.environment.windSpeed = 5f
        l.isPlay = false
        assertEquals(0f, wind.speed + sound.getVolume())
        l.isPlay = true
        // Turning play back on is expected to apply the pending speed 5 to the model and give the
        // wind sound volume 0.5.
        assertEquals(listOf(5f, 0.5f), listOf(wind.speed, sound.getVolume()))

        l.view.setSize(320f, 480f) // radii 300 fit a narrow view
        val land = l.view.rootPart.container
        // Expected scale is the width over 600, twice the radius 300: 320 / 600 ≈ 0.5333; the
        // container then sits at minus half the width, -160.
        assertEquals(320f / 600, land.scaleX, 1e-5f)
        assertEquals(-160f, land.x, 1e-3f)

        l.context.environment.temperature = -10f
        // The test dispatches an info change itself after setting the temperature, then expects
        // frost 10 for -10 degrees.
        l.info.onChange.dispatch(LandscapeInfoDelta(l.info))
        assertEquals(10f, l.getDataProvider().get("frost"))

        val bundle = Task()
        assertNull(ui(l, bundle))
        bundle.done()
        val atlas = l.field("uiLoadTask", Landscape::class.java) as AtlasLoadTask
        assertTrue(atlas.isSuccess && atlas.name.contains("landscape/${l.info.id}/ui"))

        assertEquals(listOf("season"), l.layers)
        l.dispose()
        assertEquals(listOf(0f, null, false), listOf(wind.speed, l.view.parent, sc.field("started")))
        assertTrue(l.layers.isEmpty())
    }

    @Test
    fun mode4HidesForegroundFailedBundleNoUi() {
        val main = winter()
        // A second WinterLandscape in display mode 4 shares the running landscape's renderer and
        // info; the !! throws if it has no child named foreground.
        val l = WinterLandscape().apply { init(LandscapeContext().apply { displayMode = 4 }, main.renderer, main.info) }
        assertFalse(l.view.rootPart.container.getChildByNameOrNull("foreground")!!.isVisible)
        assertNull(ui(l, Task().apply { errorFinish(RsError("load", "failed")) }))
        l.dispose()
    }

    @Test
    fun pondWavesFollowFrost() {
        val l = winter()
        val env = l.context.environment
        val pond = l.view.rootPart.children[0].children.filterIsInstance<PondWaterPart>().single()
        val s = l.view.vectorScale
        val b = pond.surface.bounds
        assertEquals(listOf(0f, 0f, 330 * s, 40 * s), listOf(b.x, b.y, b.width, b.height))
        assertTrue(pond.surface.sheets.isEmpty())
        val main = pond.surface.mainSheet
        env.temperature = -10f
        // The temperature is set first and setSeason is expected to apply it to the main sheet; at
        // -10 the test expects amplitude 0.00012 and alpha 0.55.
        pond.setSeason(WaterPart.Season.WINTER)
        assertEquals(0.00012f, main.amplitude, 1e-8f)
        assertEquals(0.55f, main.alpha, 1e-5f)
        env.temperature = -20f // frozen: no waves
        pond.setSeason(WaterPart.Season.WINTER)
        assertEquals(listOf(0f, 0.7f), listOf(main.amplitude, main.alpha))
        env.temperature = -10f
        val double = PondWaterPart().apply { doubleSheet = true }
        // Adding a part with doubleSheet already set is expected to build one sheet with 2.5 times
        // the main amplitude: 0.00012 × 2.5 = 0.0003.
        l.view.rootPart.add(double)
        assertEquals(0.00012f * 2.5f, double.surface.sheets.single().amplitude, 1e-8f)
    }

    @Test
    fun registryMapsActorsToSeasons() {
        val map = SeasonalSceneRegistry.instance.sceneMap as Map<Any, YoScriptCondition>
        val noWinter = SeasonMap.SEASONS - "winter"
        val special = mapOf(StorkActor to listOf("summer", "naked", "spring"), DiggingActor to noWinter, GooseActor to noWinter,
            BeeActor to listOf("summer", "autumn"), FrogActor to listOf("summer", "autumn"), DuckActor to listOf("spring", "summer", "autumn"),
            HedgehogActor to noWinter, BullfinchActor to listOf("winter"))
        assertEquals(27, map.size)
        map.forEach { (k, c) -> assertEquals(k.toString(), special[k] ?: SeasonMap.SEASONS, c.seasons) }
        // Mask 31 keeps every default, 30 sets only the seasons.
        assertEquals(YoScriptCondition(), map[CatActor])
        assertEquals(YoScriptCondition(listOf("summer", "naked", "spring")), map[StorkActor])
        assertEquals(YoScriptCondition(listOf("winter"), ignoreNight = true), map[BullfinchActor])
    }

    @Test
    fun hillsBuildHousesWindowsAndSolidBody() {
        val root = winter().view.rootPart
        val w = listOf("w1", "w2", "w3", "w4")
        val hills = listOf(Hill1Landscape(2f) to listOf("house1" to w.take(2), "house2" to w.take(1)),
            Hill2Landscape(2f) to listOf("house1" to w.take(2)), Hill3Landscape(2f) to listOf("house2" to w.take(2), "house3" to w))
        for ((hill, houses) in hills) {
            root.add(hill)
            val c = hill.container
            assertEquals(houses.map { it.first } + "body", c.names())
            houses.forEach { (h, w) -> assertEquals(w, (c.getChildByNameOrNull(h) as Container).names()) }
            assertTrue((hill.children.last() as parts.SpritePart).solid)
        }
    }

    /**
     * Set by each digger() call to the stage that holds the chest, so a test reads it only after
     * building its digger.
     */
    private lateinit var view: Container

    /**
     * Builds a fresh stage with 37 landmarks 10 apart from x 0 to 360 and a hidden creature named
     * chest, then starts a DiggingActor whose seed makes its digs hit or miss treasure in the
     * order given.
     */
    private fun digger(vararg treasure: Boolean) = run {
        view = Container()
        val t = Thrower(SpineContext(), TickableContainer(view))
        repeat(37) { t.landmarks.add(Landmark(Vec2(it * 10f, 0f))) }
        fun creature() = Creature(t, BuilderBase(t.loader, SpineObject(t.spineContext)))
        view.addChild(creature().apply { name = "chest"; isVisible = false })
        DiggingActor(AnimalController(), creature(), Mood(1f)).apply {
            // Takes the first seed from 0 to 9999 whose draws match: one nextInt(5) per dig, 0
            // meaning a hit, and one nextFloat after each miss. With no arguments all() is true at
            // once and seed 0 is used; no match throws NoSuchElementException.
            random.setSeed((0L..9999).first { s -> java.util.Random(s).let { r -> treasure.all { val hit = r.nextInt(5) == 0; if (!hit) r.nextFloat(); hit == it } } })
            start()
        }
    }

    /**
     * Returns the run of (state, tick) pairs, starting with the current one and appending only on
     * change; once until holds, the remaining steps do nothing, so the list ends at the first
     * matching state.
     */
    private fun DiggingActor.ticks(n: Int, dt: Long = 50, until: (DiggingActor) -> Boolean = { false }) = mutableListOf(currentState to tick).also {
        repeat(n) { _ -> if (!until(this)) { update(dt); if (it.last() != currentState to tick) it += currentState to tick } }
    }

    @Test
    fun diggerDigsFindsChestAndLeaves() {
        val a = digger(false, false, true)
        // first run: placed at its dig target (landmark 36, or 20 - 0.99 * (20 + 3))
        val x0 = a.creature.worldX
        assertTrue(x0 in listOf(360f, 200f - (200f + 30f) * 0.99f))
        val chest = view.getChildByNameOrNull("chest")!!
        var chestAt = 0f // where the chest shows while the treasure animation plays
        // chestAt keeps the last x seen in state 2002 while the chest is visible and the track
        // time is under 0.5; the run stops when state 14 is reached.
        val seq = a.ticks(3000) { if (it.currentState == 2002 && chest.isVisible && it.spineObject.state.getCurrent(0).trackTime < .5f) chestAt = it.creature.worldX; it.currentState == 14 }
        // Digs 10 and 140 to the right, turns beyond 125, digs 10 back and finds the chest
        assertEquals(listOf(1001, 1002, 2001, 2005, 2000, 2000, 1008, 2005, 2000, 2002, 1, 14), seq.map { it.first })
        assertEquals(x0 + 140, chestAt, 2f)
        assertFalse(chest.isVisible) // hidden once it walks away
        assertEquals(listOf(14 to 2, 1013 to 0, 1006 to 0, 1001 to 0), a.ticks(1000) { it.currentState == 1001 })
        assertEquals(listOf(1001 to 0, 1002 to 0, 1007 to 0), a.ticks(2))
        assertEquals(0f, a.creature.worldX) // later runs enter at landmark 0
    }

    @Test
    fun diggerLeavesWhenInterruptedOrAfter180s() {
        val a = digger(false)
        a.ticks(100) { it.currentState == 2000 }
        a.interrupt()
        assertEquals(listOf(2000, 9, 2003, 1, 14), a.ticks(100) { it.currentState == 14 }.map { it.first })
        // Twenty misses, ticked 100 at a time for up to 10000 steps until state 2003, which the
        // test expects 180 after the last reset, within 0.3.
        val b = digger(*BooleanArray(20))
        b.ticks(10000, 100) { it.currentState == 2003 }
        assertEquals(180f, b.timeSinceLastReset, 0.3f)
    }

    @Test
    fun digPowerWindow() {
        val a = digger()
        a.carryingCapacity = 2f
        a.playAnimation(0, "diging/dig", true)
        val e = a.spineObject.state.getCurrent(0)
        // With the dig animation looping, power is expected to be 1 at track times 0.68, 0.81 and
        // 3.75 and 0 at 0.67 and 0.82; dig_start gives 0 even at 0.75.
        assertEquals(listOf(0f, 1f, 1f, 0f, 1f), listOf(.67f, .68f, .81f, .82f, 3.75f).map { e.trackTime = it; a.getDigPower() })
        a.playAnimation(0, "diging/dig_start", false)
        a.spineObject.state.getCurrent(0).trackTime = 0.75f
        assertEquals(0f, a.getDigPower())
    }

    @Test
    fun turnsBeyond125UnitsFromLineStart() {
        // Each pair is an offset from the line start and the expected (state, tick): 126 either
        // way gives 1008, with tick 0 for +126 and 1 for -126, while 124 stays in 2000 at tick
        // 140; facing is then -dx / 126.
        for ((dx, next) in listOf(126f to (1008 to 0), -126f to (1008 to 1), 124f to (2000 to 140))) {
            val a = digger(false)
            a.ticks(100) { it.currentState == 2000 }
            a.creature.worldX += dx
            a.ticks(2, 10)
            assertEquals(next, a.currentState to a.tick)
            if (dx != 124f) assertEquals(-dx / 126, a.facing)
        }
    }
}
