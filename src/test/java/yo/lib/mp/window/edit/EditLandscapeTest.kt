/*
 * Robolectric tests of the photo landscape editor. A notification intent opens the wizard, the
 * image picker is answered with a generated 40 × 30 JPEG, and the wizard's action button is tapped
 * through touch events on the GL surface. The tests then check the saved folder, binding to the
 * home location, the horizon read from the sky mask, pan-page visibility, the sun time shown,
 * cleanup after back or a cancelled pick, horizon dragging, page order, and how zip, SAF and
 * plain-folder saves replace files. setUp registers location t:1 as home, and tearDown destroys
 * the activity and removes that location.
 */
package yo.lib.mp.window.edit

import android.app.Activity
import astro.EarthPosition
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import androidx.documentfile.provider.DocumentFile
import controls.TextLabel
import core.AndroidContext
import landscape.LandscapeSurface
import landscape.MaskedLandscapeView
import host.HostState
import image.ImageBuffer
import java.io.File
import java.net.URI
import java.util.zip.*
import landscape.LandscapeContext
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import rs.lib.mp.pixi.*
import rs.lib.mp.task.Task
import rs.lib.mp.ui.HorizontalContainer
import stage.Screen
import yo.activity.MainActivity
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.landscape.*
import yo.lib.mp.model.landscape.author.ZipLandscapeSaver
import yo.lib.mp.model.landscape.saf.LandscapeSafRepository
import yo.lib.mp.model.location.*

@RunWith(RobolectricTestRunner::class)
class EditLandscapeTest {
    private var c: ActivityController<MainActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AndroidContext.setContext(app)
        LocationInfoCollection.add(LocationInfo(ServerLocationInfo("t:1", "Alpha", null)))
        // The wizard binds its landscape to this home location, as the first test checks.
        YoModel.locationManager.setHomeId("t:1")
    }

    @After
    fun tearDown() {
        c?.pause()?.stop()?.destroy()
        LocationInfoCollection.getMap().remove("t:1")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    // Stores the controller in c, which tearDown and pickPhoto's newIntent need, and idles before
    // returning the activity.
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().also { c = it; idle() }.get()
    private fun folder(id: String?) = File(URI(id))
    // Starts the task and idles so any posted completion has run; returns the same task so its
    // isSuccess or error can be read.
    private fun run(t: Task) = t.also { it.start(); idle() }

    /** The "photoLandscape" notification opens the wizard; Android's picker answers with a JPEG: 16 rows of sky blue over dark green. */
    private fun pickPhoto(a: MainActivity, ok: Boolean = true) {
        // Delivers the intent to the running activity, so start() must have run first.
        c!!.newIntent(Intent(a, MainActivity::class.java).putExtra("type", "photoLandscape")); idle()
        val pick = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val f = File(a.cacheDir, "p.jpg")
        // 1200 pixels fill 40 × 30; the first 640, rows 0 to 15 of 40 pixels each, take the first
        // colour and the rest take the second.
        f.outputStream().use { Bitmap.createBitmap(IntArray(1200) { if (it < 640) 0xFF64AAF0.toInt() else 0xFF006400.toInt() }, 40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // A cancelled result still carries the file URI; the test then expects the editor not to
        // run.
        shadowOf(a).receiveResult(pick, if (ok) Activity.RESULT_OK else Activity.RESULT_CANCELED, Intent().setData(Uri.fromFile(f)))
    }

    /** Touches the GL surface: each action at its point, in surface pixels. */
    private fun touch(a: MainActivity, vararg steps: Pair<Int, Point>) {
        // Each step becomes a MotionEvent at time 0 with no meta state; the looper is idled once
        // after all steps.
        for ((action, p) in steps) a.mainFragment.hostScreen.glView.surfaceView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.x, p.y, 0))
        idle()
    }

    /** Taps the wizard's Next/Finish button on the GL screen. */
    private fun tap(a: MainActivity) {
        val s = a.mainFragment.hostScreen.stageView().screen()
        // The action button is the child named action-button in the last HorizontalContainer of
        // the bottom container; the cast throws if it is missing.
        val b = s.bottomContainer.children.filterIsInstance<HorizontalContainer>().last().getChildByNameOrNull("action-button") as TextLabel
        val p = b.localToGlobal(Point(b.width / 2, b.height / 2), Point())
        touch(a, MotionEvent.ACTION_DOWN to p, MotionEvent.ACTION_UP to p)
    }

    private fun runWizard(a: MainActivity): String {
        val ed = a.mainFragment.hostScreen.editLandscapeController
        pickPhoto(a); idle()
        val pages = mutableListOf<Page>()
        // Taps up to three times while a page is open, recording each page before its tap; only
        // two pages are expected, so the third pass finds none.
        repeat(3) { ed.page?.let { pages.add(it); tap(a) } }
        assertEquals(listOf(ed.skyEdgePage, ed.panPage), pages)
        return ed.landscapeId!!
    }

    @Test
    fun wizardRunsFromNotificationThroughEveryPageToFinish() {
        val a = start()
        val host = a.mainFragment.hostScreen
        val id = runWizard(a)
        val dir = folder(id)
        assertEquals(setOf("landscape.ywlj", "photo.jpg", "mask.png", ".nomedia"), dir.list()!!.toSet())
        assertEquals(40, BitmapFactory.decodeFile(File(dir, "photo.jpg").path).width)
        // Photo and mask keep the source size, 40 wide and 30 high.
        assertEquals(30, BitmapFactory.decodeFile(File(dir, "mask.png").path).height)
        assertEquals(id, YoModel.landscapeManager.findBoundLandscapeId("t:1"))
        assertEquals(HostState.Page.HOME, host.page)
        assertEquals(id, host.stageView().screen().landscape.info.id)
        assertTrue(a.isFinishing)
        // The cutout's mask (sky down to row 15) gave the horizon; the photo landscape shows photo and mask.
        assertEquals(15, JSONObject(File(dir, "landscape.ywlj").readText()).getJSONObject("defaultView").getInt("horizonLevel"))
        val v = (host.stageView().screen().landscape as LandscapeSurface).view as MaskedLandscapeView
        assertEquals(listOf(40, 30, 40, 30), listOf(v.landscapeWidth, v.landscapeHeight, v.mask().width(), v.mask().height()))
        // Index 15 × 40 + 39 = 639 is the last pixel of row 15, sky at 255; 16 × 40 = 640 starts
        // row 16, ground at 0, matching the 640 sky pixels drawn.
        assertEquals(listOf(255.toByte(), 0.toByte()), listOf(v.mask().data()[15 * 40 + 39], v.mask().data()[16 * 40]))
    }

    @Test
    fun panPageHidesHintWhileTransformingAndControlsWhilePanning() {
        val a = start()
        val ed = a.mainFragment.hostScreen.editLandscapeController
        val screen = a.mainFragment.hostScreen.stageView().screen()
        // One tap moves from the sky edge page to the pan page.
        pickPhoto(a); idle(); tap(a)
        assertSame(ed.panPage, ed.page)
        fun shown() = listOf(ed.messageLabel.isVisible, screen.zoomControls.isVisible)
        val p = Point(screen.width / 2, screen.height / 3)
        // Pressing alone keeps the hint and zoom controls shown; a move hides both and release
        // shows them again.
        touch(a, MotionEvent.ACTION_DOWN to p)
        assertEquals(listOf(true, true), shown())
        touch(a, MotionEvent.ACTION_MOVE to Point(p.x + 40, p.y + 40))
        assertEquals(listOf(false, false), shown())
        touch(a, MotionEvent.ACTION_UP to p)
        assertEquals(listOf(true, true), shown())
    }

    @Test
    fun lowSunAfterSkyCutoutShowsTomorrowsZenith() {
        val now = System.currentTimeMillis()
        // On the equator where the sun's time is 3 am now, in the nearest whole-hour zone.
        val lon = ((3 - now % 86400000L / 3600000.0) * 15 + 540) % 360 - 180
        LocationInfoCollection.get("t:1").apply { earthPosition = EarthPosition(0.0, lon); timeZone = Math.round(lon / 15).toFloat() }
        val a = start()
        val host = a.mainFragment.hostScreen
        pickPhoto(a); idle()
        assertSame(host.editLandscapeController.skyEdgePage, host.editLandscapeController.page)
        // From 3 am to noon is 9 hours; adding a day gives 33.
        assertEquals(33.0, (host.stageModel().astro.gmt - now) / 3600000.0, 0.5) // tomorrow's noon
    }

    @Test
    fun backFromSkyCutoutOrCancelledPickLeavesNoLandscape() {
        val a = start()
        val ed = a.mainFragment.hostScreen.editLandscapeController
        pickPhoto(a)
        // Steps the looper one task at a time, at most 20, until the cutout page is open, so the
        // test can act on that page.
        repeat(20) { if (ed.page !is NativeSkyCutoutPage) shadowOf(Looper.getMainLooper()).runOneTask() }
        assertTrue(folder(ed.landscapeId).isDirectory)
        a.onBackPressed(); idle()
        assertFalse(ed.isRunning)
        assertEquals(HostState.Page.HOME, a.mainFragment.hostScreen.page)
        assertFalse(folder(ed.landscapeId).exists())
        pickPhoto(a, ok = false); idle()
        assertFalse(ed.isRunning)
        assertEquals(HostState.Page.HOME, a.mainFragment.hostScreen.page)
        // list()!! throws if the landscapes folder does not exist, so it must be present yet
        // empty.
        assertEquals(0, File(a.filesDir, "landscapes").list()!!.size)
    }

    @Test
    fun horizonDragChangesSavedLevelAndEditSkyReopensSavedPhoto() {
        val a = start()
        val host = a.mainFragment.hostScreen
        val ed = host.editLandscapeController
        // No saved photo (the native landscape): editSky opens nothing.
        a.mainFragment.debugController.editSky(); idle()
        assertFalse(ed.isRunning)
        val id = runWizard(a)
        val manifest = File(folder(id), "landscape.ywlj")
        // Opens the horizon page on the saved landscape with an empty callback.
        ed.editPage(ed.horizonPage, id) {}; idle()
        val screen = host.stageView().screen()
        // The thumb is taken as the screen's last Sprite child and dragged 100 up.
        val thumb = screen.children.filterIsInstance<Sprite>().last()
        val before = ed.horizonPage.value
        val to = Point(thumb.x, thumb.y - 100)
        touch(a, MotionEvent.ACTION_DOWN to Point(thumb.x, thumb.y), MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
        val level = JSONObject(manifest.readText()).getJSONObject("defaultView").getInt("horizonLevel")
        assertNotEquals(before, ed.horizonPage.value)
        // The saved level is the page value divided by the view's manifestScale, truncated toward
        // zero.
        assertEquals((ed.horizonPage.value / screen.landscape.view.manifestScale).toInt(), level)
        tap(a)
        assertFalse(ed.isRunning)
        // With the mask file gone, editSky is expected not to start the editor, yet to write
        // mask.png again.
        File(folder(id), "mask.png").delete()
        a.mainFragment.debugController.editSky(); idle()
        assertFalse(ed.isRunning)
        assertEquals(HostState.Page.HOME, host.page)
        assertTrue(File(folder(id), "mask.png").exists())
    }

    @Test
    fun savingZip() {
        val mask = byteArrayOf(4, 5)
        val id = ZipLandscapeSaver(null, "{}", byteArrayOf(1), mask).save()!!
        ZipFile(id.removePrefix("file://")).use { z ->
            val es = z.entries().toList()
            assertEquals(listOf("landscape.ywlj", "photo.jpg", "mask.png"), es.map { it.name })
            // Entries must be STORED, not deflated, and the mask bytes come back unchanged.
            assertTrue(es.all { it.method == ZipEntry.STORED })
            assertArrayEquals(mask, z.getInputStream(es[2]).readBytes())
        }
    }

    @Test
    fun landscapesGoToChosenFolderOnceChosen() {
        val a = start()
        val host = a.mainFragment.hostScreen
        val ed = host.editLandscapeController
        val before = folder(runWizard(a)).name
        val tree = File(a.filesDir, "tree").apply { mkdirs() }
        host.showSaveLandscapeDialog()
        // Clicks the dialog's positive button, which is expected to launch the folder-tree picker.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.View>(android.R.id.button1).performClick(); idle()
        val pick = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.action)
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(DocumentFile.fromFile(tree).uri)); idle()
        pickPhoto(a)
        repeat(20) { if (ed.page !is NativeSkyCutoutPage) shadowOf(Looper.getMainLooper()).runOneTask() }
        // The next landscape folder is made inside the chosen tree.
        assertEquals(tree, folder(ed.landscapeId).parentFile)
        a.onBackPressed(); idle()
        // Back deletes the unfinished folder, leaving only the earlier landscape, now also present
        // in the tree under its old name.
        assertEquals(listOf(before), tree.list()!!.toList())
        val made = folder(runWizard(a))
        val files = setOf("landscape.ywlj", "photo.jpg", "mask.png", ".nomedia")
        assertEquals(listOf(tree, files, files), listOf(made.parentFile, made.list()!!.toSet(), File(tree, before).list()!!.toSet()))
        // The manifest written last (with the horizon) replaced the first one.
        assertEquals(15, JSONObject(File(made, "landscape.ywlj").readText()).getJSONObject("defaultView").getInt("horizonLevel"))
        // The copy in the tree does not remove the original from filesDir/landscapes.
        assertEquals(listOf(before), File(a.filesDir, "landscapes").list()!!.toList())
    }

    @Test
    fun pageOrder() {
        val ed = start().mainFragment.hostScreen.editLandscapeController
        ed.isWizardMode = true
        ed.firstPage = ed.dummyNativePage
        // Sets the mask and the current page, fires the page's onDone and returns whichever page
        // the controller moved to.
        fun next(from: Page, mask: ImageBuffer?): Page? {
            ed.maskPng = mask; ed.page = from; from.onDone.fire(null); return ed.page
        }
        val m = ImageBuffer(byteArrayOf(1), ImageBuffer.Format.PNG)
        // The first page leads to the cutout; after the cutout a mask leads to the sky edge page
        // and no mask to the pan page; the horizon page leads back to the sky edge.
        assertSame(ed.skyCutoutPage, next(ed.firstPage, null))
        assertSame(ed.skyEdgePage, next(ed.skyCutoutPage, m))
        assertSame(ed.panPage, next(ed.skyCutoutPage, null))
        assertSame(ed.skyEdgePage, next(ed.horizonPage, null))
        assertSame(ed.panPage, next(ed.skyEdgePage, m))
    }

    @Test
    fun horizonDetectedFromMask() {
        val a = start()
        val screen = a.mainFragment.hostScreen.stageView().screen()
        val ed = a.mainFragment.hostScreen.editLandscapeController
        // The mask is 20x100, sampled every second column; skyTo(x) is the first ground row.
        fun detect(preset: Int = -1, skyTo: (Int) -> Int): Int {
            val info = LandscapeInfo("t-det", LandscapeManifest("t", "picture"))
            info.manifest.modifySealed { info.manifest.defaultView.horizonLevel = preset }
            val l = LandscapeSurface().apply { init(LandscapeContext(), null, info) }
            val m = ByteArray(20 * 100)
            // Row-major mask: pixel (x, y) sits at y × 20 + x and is 255 for each row above
            // skyTo(x).
            for (x in 0 until 20) for (y in 0 until skyTo(x)) m[y * 20 + x] = 255.toByte()
            (l.view() as MaskedLandscapeView).setMask(MaskedLandscapeView.Mask(m, 20, 100))
            screen.landscape = l
            ed.openLandscape {}; idle()
            return info.manifest.defaultView.horizonLevel
        }
        // The lowest sky row among sampled columns; odd columns are not sampled.
        assertEquals(59, detect { x -> when (x) { 0 -> 40; 1 -> 80; 2 -> 60; else -> 30 } })
        // The bottom five rows are skipped.
        assertEquals(94, detect { 100 })
        // No sky at all leaves the default −1.
        assertEquals(-1, detect { 0 })
        // A preset level of 12 is kept, although sky down to row 60 would give 59.
        assertEquals(12, detect(12) { 60 })
    }

    @Test
    fun fileReplacementRules() {
        // A second zip save over the same id swaps the file in and leaves no temp or backup.
        val id = ZipLandscapeSaver(null, "{}", byteArrayOf(1), byteArrayOf(2)).save()!!
        assertEquals(id, ZipLandscapeSaver(id, "{\"v\":2}", byteArrayOf(1), byteArrayOf(2)).save())
        val zip = File(id.removePrefix("file://"))
        assertEquals(listOf(zip.name), zip.parentFile.list()!!.toList())
        ZipFile(zip).use { assertEquals("{\"v\":2}", it.getInputStream(it.getEntry("landscape.ywlj")).reader().readText()) }
        // A new zip skips names already taken.
        File(zip.parentFile, "landscape2.yla").createNewFile()
        assertTrue(ZipLandscapeSaver(null, "{}", byteArrayOf(1), byteArrayOf(2)).save()!!.endsWith("/landscape3.yla"))
        // SAF: a missing folder is written quietly to nowhere, but deleting it fails.
        val gone = Uri.fromFile(File(app.filesDir, "gone")).toString()
        val saf = LandscapeSafRepository()
        assertTrue(run(saf.saveFile(gone, "landscape.ywlj", "x")).isSuccess)
        assertFalse(File(app.filesDir, "gone").exists())
        assertNotNull(run(saf.deleteLandscape(gone)).error)
        // Plain folders: a write replaces the whole file.
        val dir = File(app.filesDir, "plain").apply { mkdirs() }
        val repo = LandscapeDiskRepository("t")
        run(repo.saveFile(Uri.fromFile(dir).toString(), "m", "long text"))
        run(repo.saveFile(Uri.fromFile(dir).toString(), "m", "short"))
        assertEquals(listOf("m"), dir.list()!!.toList())
        // "long text" has 9 characters and "short" has 5; a write that kept the old tail would
        // read "shorttext".
        assertEquals("short", File(dir, "m").readText())
        // Deleting a folder that does not exist is expected to fail with an error, as for SAF.
        assertNotNull(run(repo.deleteLandscape(gone)).error)
    }
}
