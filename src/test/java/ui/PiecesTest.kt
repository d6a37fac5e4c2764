/*
 * Robolectric tests for smaller parts of the app, each checked in isolation: skeleton and sound
 * loading from assets, the forecast provider label, tinted item sprites, icon and palette tables,
 * view bounds, the display cutout mode, and the wallpaper engine and its menu entry. Asset files
 * are supplied at runtime by writing a temporary zip with entries under assets and adding it to
 * the application's asset paths, after AndroidContext is pointed at the application. Private state
 * is read through reflection, which needs the class that declares the field. Tests that need the
 * screen launch MainActivity and drain the main looper first.
 */
package ui

import alarm.DisplayCutoutUtils
import android.app.WallpaperManager
import android.content.ComponentName
import android.graphics.Point
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ListView
import armature.ArmatureCollectionLoadTask
import controls.TextLabel
import core.AndroidContext
import icons.CommonIcons
import menu.OverflowMenuItem
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import rs.lib.mp.file.MpFile
import rs.lib.mp.pixi.DisplayObject
import searchicons.SearchIcons
import sound.*
import text.TextField
import ui.geometry.ViewBoundsProvider
import ui.palette.ColorPalettes
import ui.search.SearchIconMapper
import ui.tint.LabelItem
import ui.tint.TintedItem
import wallpaper.WallpaperMoment
import wallpaper.YoWallpaperService
import yo.activity.MainActivity
import yo.app.R
import yo.location.ui.mp.search.SearchItem.IconType
import yo.lib.mp.model.YoModel
import java.io.File
import java.time.Duration
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class PiecesTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
    /**
     * getDeclaredField finds only fields declared on c itself, which is why alpha is read through
     * DisplayObject while text is read through TextField.
     */
    private fun field(o: Any, c: Class<*>, name: String) = c.getDeclaredField(name).apply { isAccessible = true }.get(o)

    /** Adds the files as app assets (an asset-only apk with stored entries). */
    private fun addAssets(vararg files: Pair<String, String>) {
        val zip = File.createTempFile("assets", ".apk")
        ZipOutputStream(zip.outputStream()).use { z ->
            for ((name, text) in files) {
                val b = text.toByteArray()
                z.putNextEntry(ZipEntry("assets/$name").apply {
                    // ZipOutputStream requires the size and CRC of a STORED entry before its data
                    // is written, and rejects the entry without them.
                    method = ZipEntry.STORED; size = b.size.toLong(); crc = CRC32().apply { update(b) }.value
                })
                z.write(b)
            }
        }
        // AndroidContext must point at the application before its assets can be extended.
        AndroidContext.setContext(RuntimeEnvironment.getApplication())
        AndroidContext.getContext().assets.addAssetPath(zip.path)
    }

    @Test
    fun armatureCollectionLoadsSkeletonsByNameWithScale() {
        addAssets("arm/hero.bin" to "Hero\n", "trees/oak.bin" to "Oak")
        val task = ArmatureCollectionLoadTask("arm")
        // Both urls get scale 0.5. The key is the last path segment, so trees/oak is stored as
        // oak.
        task.addSkeletonUrls(arrayOf("hero", "trees/oak"), 0.5f)
        task.start()
        idle()
        assertTrue(task.isSuccess)
        val armatures = task.result.armatures
        assertEquals(setOf("hero", "oak"), armatures.keys)
        // The skeleton's name comes from the file text, without the trailing newline.
        assertEquals("Hero", armatures["hero"]!!.name)
        assertEquals(0.5f, armatures["oak"]!!.scale)
        assertNull(task.result.atlas)

        val bad = ArmatureCollectionLoadTask("arm")
        // One missing file fails the whole task, sets error, and leaves result unset, so reading
        // it throws.
        bad.addSkeletonUrls(arrayOf("hero", "ghost"), 1f)
        bad.start()
        idle()
        assertFalse(bad.isSuccess)
        assertNotNull(bad.error)
        assertThrows(UninitializedPropertyAccessException::class.java) { bad.result }
    }

    @Test
    fun soundsResolveAssetPathsAndLoadTaskNeedsEveryFile() {
        addAssets("sound/winter/wind.mp3" to "x", "sound/birds.ogg" to "x")
        // Every data source gets default media info, and file descriptor sources are named by
        // their offset, so players of asset files can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        DataSource.setFileDescriptorTransform { _, offset -> "fd@$offset" }
        // A path without an extension resolves to an mp3 under sound, while a path that has one is
        // used as given.
        for (path in listOf("winter/wind", "birds.ogg")) {
            val s = SoundBase.createSound(SoundManager.instance, path)
            s.play()
            assertTrue(path, s.isPlaying())
        }
        SoundBase.createSound(SoundManager.instance, "winter/rain")
        // A missing sound is logged with the full asset path, including the mp3 extension.
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("can't open assets://sound/winter/rain.mp3:") })

        val dir = File(RuntimeEnvironment.getApplication().filesDir, "sounds").apply { mkdirs() }
        File(dir, "a.ogg").writeText("x")
        val pool = SoundPool()
        val files = arrayOf(SoundFile(pool, "$dir/a.ogg"), SoundFile(pool, "$dir/b.ogg"))
        val missing = object : SoundsLoadTask(pool, MpFile(dir.path), files) {}
        // Start returns with the error already set when a file does not exist, before anything is
        // loaded.
        missing.start()
        assertEquals("Error", missing.error?.message)
        File(dir, "b.ogg").writeText("x")
        val all = object : SoundsLoadTask(pool, MpFile(dir.path), files) {}
        all.start()
        // The wrapped platform SoundPool is read through reflection so its shadow can report each
        // path as loaded.
        val shadow = shadowOf(field(pool, SoundPool::class.java, "pool") as android.media.SoundPool)
        shadow.notifyPathLoaded("$dir/a.ogg", true)
        // The task finishes only after every file has been reported as loaded.
        assertFalse(all.isFinished)
        shadow.notifyPathLoaded("$dir/b.ogg", true)
        assertTrue(all.isSuccess)
    }

    @Test
    fun forecastProviderButtonShowsProviderInLocationPanel() {
        val host = start().get().mainFragment.hostScreen
        val panel = host.stageView().screen().hud().panel()
        // The first child of the location panel is the label whose text shows the forecast
        // provider.
        val label = (panel.children[0] as TextLabel).textField
        assertEquals("Default", field(label, TextField::class.java, "text"))
        // Selecting a provider for the forecast and updating the weather changes the label once
        // the panel is opened.
        YoModel.locationManager.selectProvider(host.stageModel().location().id, "forecast", "foreca")
        host.stageModel().updateWeather()
        panel.open()
        assertEquals("Foreca", field(label, TextField::class.java, "text"))
    }

    @Test
    fun tintedItemShowsTitleInHostTint() {
        // Read by getTintColor on every call, so changing it and calling themeChange shows whether
        // the item reads the color again.
        var color = 0xff0000
        val host = object : LabelItem.Host {
            override fun getTintColor() = color
            override fun getTintAlpha() = 0.5f
        }
        val sprite = TextField()
        val item = object : TintedItem() {
            override fun getTitle() = "Sunny"
            override fun getSprite() = sprite
        }
        item.attach(host)
        // Attaching copies the title and the host's tint alpha into the sprite.
        assertEquals("Sunny", field(sprite, TextField::class.java, "text"))
        assertEquals(0.5f, field(sprite, DisplayObject::class.java, "alpha"))
        color = 0x00ff00
        item.themeChange()
        // themeChange writes the host's current color into the sprite's multColor.
        assertEquals(0x00ff00, field(sprite, TextField::class.java, "multColor"))
    }

    @Test
    fun searchIconsPalettesViewBoundsAndCutout() {
        // IconType.NONE maps to 0, not to a drawable.
        assertEquals(0, SearchIconMapper.getIconResId(IconType.NONE))
        assertEquals(SearchIcons.favorite, SearchIconMapper.getIconResId(IconType.FAVORITE))
        assertEquals(CommonIcons.airport, SearchIconMapper.getIconResId(IconType.AIRPORT))
        val p = ColorPalettes.instance
        // Palette sizes are 14, 11, 10 and 16; extendedColors begins with the 11 base colors, and
        // extendedColorsB begins with all 14 extended colors.
        assertEquals(listOf(14, 11, 10, 16), listOf(p.extendedColors, p.secondaryColorsA, p.secondaryColorsB, p.extendedColorsB).map { it.size })
        assertEquals(ColorPalettes.baseColors.toList(), p.extendedColors.take(11))
        assertEquals(p.extendedColors.toList(), p.extendedColorsB.take(14))

        val a = start().get()
        val content = a.findViewById<ViewGroup>(android.R.id.content)
        val v = View(a)
        content.addView(v, FrameLayout.LayoutParams(100, 40).apply { leftMargin = 30; topMargin = 20 })
        idle()
        val o = IntArray(2).also { content.getLocationInWindow(it) }
        // Bounds are the content view's window origin plus the margins, with the 100 by 40 size.
        // The center is at 30+50=80 and 20+20=40 from that origin.
        assertEquals(Rect(o[0] + 30, o[1] + 20, o[0] + 130, o[1] + 60), ViewBoundsProvider(v).bounds)
        assertEquals(Point(o[0] + 80, o[1] + 40), ViewBoundsProvider(v).center)
        val lp = a.window.attributes
        DisplayCutoutUtils.setDisplayCutoutMode(lp, LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
        // The changed attributes are written back to the window, and the window then reports
        // short-edges cutout mode.
        a.window.attributes = lp
        assertEquals(LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, a.window.attributes.layoutInDisplayCutoutMode)
    }

    @Test
    fun wallpaperEngineOwnsItsMomentAndMenuOpensItsChooser() {
        val engine = Robolectric.setupService(YoWallpaperService::class.java).onCreateEngine()
        engine.onCreate(null)
        // The engine keeps its moment in a private field; creating the engine turns on live astro
        // tracking.
        val moment = field(engine, engine.javaClass, "moment") as WallpaperMoment
        assertTrue(moment.momentModel.astro.isLiveTracking)
        engine.onDestroy()
        // Destroying the engine stops tracking and clears the field.
        assertFalse(moment.momentModel.astro.isLiveTracking)
        assertNull(field(engine, engine.javaClass, "moment"))

        val a = start().get()
        val root = a.mainFragment.requireView() as ViewGroup
        (0 until root.childCount).map { root.getChildAt(it) }.first { it is ImageButton }.performClick()
        idle()
        val list = shadowOf(a.application).latestPopupWindow.contentView.findViewById<ListView>(R.id.overflow_menu_list)
        val i = (0 until list.adapter.count).first { (list.adapter.getItem(it) as OverflowMenuItem).id == "wallpaper" }
        // A null view is enough here, because the click handler finds the row by position.
        list.performItemClick(null, i, 0)
        idle()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.action)
        // The wallpaper row asks the system to change the live wallpaper to this app's wallpaper
        // service.
        assertEquals(ComponentName(a, YoWallpaperService::class.java),
            intent.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
    }

    // TimeUtil reads the clock that idleFor moves.
    @Test
    @Config(instrumentedPackages = ["time"])
    fun hostScreenReloadsStaleWeatherThroughForecastSource() {
        val host = start().get().mainFragment.hostScreen
        val weather = host.stageModel().location().weather
        host.stageModel().updateWeather()
        val first = weather.current.downloadGmt
        // After 62 simulated minutes, both the current and the long-term forecast have been
        // downloaded again, later than the first load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(62))
        assertTrue(weather.current.downloadGmt > first)
        assertTrue(weather.forecast.downloadLongtermGmt > first)
    }
}
