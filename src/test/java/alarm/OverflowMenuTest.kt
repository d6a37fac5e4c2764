/*
 * Robolectric tests that drive the main activity's overflow popup menu end to end. The menu is
 * opened by clicking the first ImageButton among the main fragment's root views. A row is clicked
 * by looking up its item id through the list adapter. The main looper is idled after each step so
 * that posted work runs before any assertion. Results are read back from Robolectric shadows:
 * started activities, toasts, alert dialogs, the latest popup window, and log messages. Remote
 * config parameters, the unlimited purchase, test mode, the default locale, the root domain and
 * one location entry are process-wide state, so restore puts them back after every test.
 */
package alarm

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.*
import host.HostState.Page
import java.io.File
import java.util.Locale
import java.util.zip.ZipFile
import menu.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import yo.activity.MainActivity
import yo.app.R
import yo.lib.mp.model.BillingModel
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.landscape.*
import yo.lib.mp.model.location.*
import yo.lib.mp.model.options.GeneralSettings

@RunWith(RobolectricTestRunner::class)
class OverflowMenuTest {
    /**
     * Built and set up while the test instance is constructed, so each test gets its own created,
     * started and resumed activity.
     */
    private val c = Robolectric.buildActivity(MainActivity::class.java).setup()
    /**
     * Getters, so every use reads the controller's current activity and main fragment instead of a
     * value cached at construction.
     */
    private val a get() = c.get()
    private val f get() = a.mainFragment
    /**
     * Captured before any test changes it, so that restore can put the default locale back.
     */
    private val locale = Locale.getDefault()
    private val chatCity = "gn:498817"
    /**
     * The entry that already existed for chatCity, or null if there was none; restore re-adds it
     * or removes the entry a test added.
     */
    private val savedCity = LocationInfoCollection.getMap()[chatCity]

    /**
     * Drains the work posted while the activity was set up, so each test starts from a settled
     * screen.
     */
    init { idle() }

    @After
    fun restore() {
        // Sets back to null every remote config parameter that these tests change, so flags from
        // one test do not reach the next.
        listOf("five_star_trick", "overflow_chat", "overflow_notification_title", "overflow_notification_url", "discount_percent").forEach { YoModel.remoteConfig.setParameter(it, null) }
        YoModel.billingModel.setPurchased(BillingModel.UNLIMITED, false)
        core.Config.isTestMode = false
        Locale.setDefault(locale)
        GeneralSettings.userRootDomain = null
        if (savedCity == null) LocationInfoCollection.getMap().remove(chatCity) else LocationInfoCollection.add(savedCity)
    }

    /**
     * Sets both overflow_notification_title and overflow_notification_url;
     * itemsFollowFlagsAndLicense shows the notification row disappearing again once the url is
     * null.
     */
    private fun notification() = mapOf("title" to "News", "url" to "https://news.example").forEach { (k, v) -> YoModel.remoteConfig.setParameter("overflow_notification_$k", v) }
    /**
     * Runs every task queued on the paused main looper, including tasks posted by the tasks it
     * runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the latest popup window the application shadow knows of, so a second call while a
     * menu is open returns whatever window was shown last.
     */
    private fun open(): PopupWindow {
        val root = f.requireView() as ViewGroup
        (0 until root.childCount).map { root.getChildAt(it) }.first { it is ImageButton }.performClick()
        idle()
        return shadowOf(a.application).latestPopupWindow
    }

    private fun PopupWindow.list() = contentView.findViewById<ListView>(R.id.overflow_menu_list)

    /**
     * first throws if no row has the id. The popup is returned so callers can check whether the
     * click closed it.
     */
    private fun click(id: String) = open().apply {
        val l = list()
        val i = (0 until l.count).first { (l.adapter.getItem(it) as OverflowMenuItem).id == id }
        // The row view comes from the adapter itself because ListView.performItemClick needs a
        // view for the click.
        l.performItemClick(l.adapter.getView(i, null, l), i, 0)
        idle()
    }

    /**
     * Calls onConfigurationChanged directly with a copied configuration, so the activity is not
     * recreated and the same fragment and controllers receive the change.
     */
    private fun rotate(o: Int) = a.onConfigurationChanged(Configuration(a.resources.configuration).apply { orientation = o })
    private fun stream(i: Intent) = i.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java).toString()
    /**
     * Each call takes the next started intent from the shadow's queue, so a second call does not
     * see the same intent again; it returns null when nothing was started.
     */
    private fun started(): Intent? = shadowOf(a).nextStartedActivity
    /**
     * Matches by substring anywhere in any message logged so far in this test, while pushes counts
     * only exact navigator.push messages.
     */
    private fun logged(s: String) = ShadowLog.getLogs().any { s in it.msg }
    private fun pushes(what: String) = ShadowLog.getLogs().count { it.msg == "navigator.push $what" }

    @Test
    fun menuButtonOpensRowsByTypeAndItemsReachTheirActions() {
        val w = open()
        assertTrue(w.isShowing)
        assertEquals(View.VISIBLE, w.contentView.findViewById<View>(R.id.alarm).visibility)
        val list = w.list()
        val rows = (0 until list.count).map { list.adapter.getItem(it) as OverflowMenuItem to list.adapter.getView(it, null, list) }
        // The first three rows are the purchase row, a separator and location search, in that
        // order.
        assertEquals(listOf("buy_unlimited", "separator", "location_search"), rows.take(3).map { it.first.id })
        for ((item, v) in rows) {
            val title = v.findViewById<TextView>(R.id.title)?.text?.toString()
            val ad = v.findViewById<TextView>(R.id.ad_mark)?.text?.toString()
            // Row layout depends on the item type: type 1 rows have no title view, the type 3 row
            // shows the Unlimited title with an ad mark, and every other row shows its item title
            // with no ad mark.
            when (item.type) {
                1 -> assertNull(title)
                3 -> assertEquals("Unlimited" to "Ad", title to ad)
                else -> assertEquals(item.title to null, title to ad)
            }
        }
        // A second show while open reports and keeps the one popup.
        open()
        // The failed second show is caught and logged rather than thrown, and the first popup
        // stays up.
        assertTrue(logged("IllegalStateException: Popup menu is already open"))
        assertTrue(w.isShowing)
        rotate(Configuration.ORIENTATION_LANDSCAPE)
        // An orientation change closes the popup that the fragment's own controller opened.
        assertFalse(w.isShowing)
        // A detached controller no longer listens: its popup outlives the next change.
        OverflowMenuController(f).apply { show(); detach() }
        rotate(Configuration.ORIENTATION_PORTRAIT)
        assertTrue(shadowOf(a.application).latestPopupWindow.isShowing)

        // The click closes the popup and goes through StageModel.updateWeather, which the log line
        // confirms.
        assertFalse(click("update_weather").isShowing)
        assertTrue(logged("StageModel.updateWeather()"))
        click("location_search")
        assertEquals(Page.LOCATION_SEARCH, f.hostState.navigator().page())
        click("share")
        // The started intent wraps the send intent in EXTRA_INTENT; its text is the id of the
        // winter landscape.
        val send = started()!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND to NativeLandscapeIds.WINTER, send.action to send.getStringExtra(Intent.EXTRA_TEXT))
        // Rows are measured and recycled by their own view type, type 4 too.
        val adapter = OverflowMenuAdapter(a, listOf(OverflowMenuItem("s", 1, null, null), OverflowMenuItem("x", 4, "X", null)))
        assertTrue(OverflowMenuController.measureMaxWidth(a, adapter) > 0)
        val l4 = ListView(a).apply { this.adapter = adapter }
        // Two layout passes with a data change in between make the list rebuild its rows from
        // views it already holds, and position 1 must still show the type 4 title.
        repeat(2) { l4.measure(0, 0); l4.layout(0, 0, 200, 400); adapter.notifyDataSetChanged() }
        assertEquals("X", l4.getChildAt(1).findViewById<TextView>(R.id.title).text)
    }

    @Test
    fun itemsFollowFlagsAndLicense() {
        // A fresh model is built for each call with the given mode, orientation and capabilities
        // and the landscape marked editable, then updated; only the item ids are returned.
        fun ids(mode: Int = 1, orientation: Int = Configuration.ORIENTATION_PORTRAIT, radar: Boolean = false, video: Boolean = false) = OverflowMenuModel().run {
            setMenuMode(mode); setOrientation(orientation); setRadarAvailable(radar); setVideoCaptureAvailable(video); setLandscapeEditable(true)
            update(); items
        }.map { it.id }
        val free = ids()
        assertEquals(listOf("buy_unlimited", "separator"), free.take(2))
        val extra = listOf("weather", "radar", "video_capture", "chat", "notification")
        // Compared with the portrait default, landscape with radar and video adds exactly weather,
        // radar and video_capture, in that order; chat and notification still need remote config.
        assertEquals(extra.take(3), ids(orientation = Configuration.ORIENTATION_LANDSCAPE, radar = true, video = true).filter { it in extra } - free)
        // Debug items only in debug builds.
        assertEquals(if (core.Config.isDebug) 4 else 0, free.count { it in listOf("test", "debug", "editSky", "startWizard") })
        // Menu mode 2 drops both the rate row and the purchase row.
        assertFalse("rate" in ids(mode = 2) || "buy_unlimited" in ids(mode = 2))
        YoModel.remoteConfig.setParameter("discount_percent", 30L)
        // A discount_percent of 30 becomes the summary text -30% on the first item.
        assertEquals("-30%", OverflowMenuModel().apply { setMenuMode(1); update() }.items[0].summary)
        YoModel.remoteConfig.setParameter("overflow_chat", true)
        notification()
        assertTrue("chat" in ids() && "notification" in ids())
        YoModel.remoteConfig.setParameter("overflow_notification_url", null)
        // Without a url, the notification row is not built even though its title is still set.
        assertFalse("notification" in ids())
        YoModel.billingModel.setPurchased(BillingModel.UNLIMITED, true)
        // Once unlimited is purchased, the purchase row is gone.
        assertFalse("buy_unlimited" in ids())
    }

    @Test
    fun clickRules() {
        // rate's early return keeps the popup open; with five_star_trick it asks for stars and closes.
        assertTrue(click("rate").isShowing)
        // With five_star_trick unset, rate opens the store page for the app package directly.
        assertEquals("market://details?id=yo.app", started()!!.dataString)
        rotate(Configuration.ORIENTATION_LANDSCAPE)
        YoModel.remoteConfig.setParameter("five_star_trick", true)
        assertFalse(click("rate").isShowing)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        // Chat opens only for the three cities; elsewhere it reports.
        YoModel.remoteConfig.setParameter("overflow_chat", true)
        LocationInfoCollection.add(LocationInfo(ServerLocationInfo(chatCity, "Vilnius", "d")))
        // Selects the location, applies the selection and drains the looper so the stage sees the
        // new location before the menu is opened.
        fun select(id: String) = YoModel.locationManager.run { selectLocation(id, true); apply(); idle() }
        select(chatCity)
        click("chat")
        // This start is read from the application shadow rather than the activity shadow.
        assertEquals("https://t.me/joinchat/INVITE_CODE_1", shadowOf(a.application).nextStartedActivity.dataString)
        select("gn:1")
        // For a location without a chat url, the popup still closes and the exception is logged
        // instead of thrown.
        assertFalse(click("chat").isShowing)
        assertTrue(logged("IllegalStateException: chat url is null"))
        // The billing stand-in leaves the user free.
        click("buy_unlimited")
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast())
        assertTrue(YoModel.licenseManager.isFree)
        notification()
        click("notification")
        assertEquals("https://news.example", started()!!.dataString)
        // The refresh button in the popup header, outside the list, also closes the popup and
        // reaches the controller's weather update.
        val w = open().apply { contentView.findViewById<View>(R.id.refresh).performClick() }
        assertFalse(w.isShowing)
        assertTrue(logged("OverflowMenuController.onUpdateWeather()"))
    }

    @Test
    fun surpriseChoicesOpenTheirLinkOrShowSurprise() {
        // mapOf keeps insertion order, so entry i lines up with row i of the surprise dialog's
        // list.
        val expected = mapOf(
            "football" to null,
            "snow_globus" to "https://play.google.com/store/apps/details?id=com.example.partnerapp",
            "amelie" to null, "fiesta" to null,
            "fillwords" to "https://redirect.appmetrica.yandex.com/serve/YOUR_TRACKING_ID")
        for ((i, e) in expected.entries.withIndex()) {
            // Each round reopens the menu, because pressing the surprise button closes the popup
            // before the dialog appears.
            assertFalse(open().apply { contentView.findViewById<View>(R.id.surprise).performClick() }.isShowing)
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            val list = dialog.findViewById<ListView>(R.id.list)
            list.performItemClick(list.adapter.getView(i, null, list), i, 0)
            idle()
            assertFalse(dialog.isShowing)
            // Choices with a link start a view intent with that url; choices without one start
            // nothing, so started() returns null.
            assertEquals(e.value, started()?.dataString)
            assertEquals(Page.SURPRISE, f.hostState.navigator().page())
            // The page is SURPRISE in every round, but a navigator push is logged only for choices
            // with no link; the id serves as the failure message.
            assertEquals(e.key, if (e.value == null) 1 else 0, pushes("SURPRISE {id=${e.key}}"))
        }
        // Choosing the last entry also logs its tap event name.
        assertTrue(logged("fillwords_menu_item_tap"))
    }

    @Test
    fun serverChoiceStoresRootDomainAndDebugActionsUseIt() {
        // Runs under a Russian default locale while the server dialog is built; restore resets it.
        Locale.setDefault(Locale("ru", "RU"))
        val controller = OverflowMenuController(f)
        // Shows the debug actions dialog on a controller separate from the fragment's own, and
        // clicks item i of that dialog.
        fun debug(i: Int) {
            DebugActions(controller).show()
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i)
            idle()
        }
        debug(0)
        var server = ShadowAlertDialog.getLatestAlertDialog()
        // The third server row stores its domain in GeneralSettings, YoModel.rootDomain follows
        // it, and the dialog closes.
        shadowOf(server).clickOnItem(2)
        assertEquals("regional-server.example", GeneralSettings.userRootDomain)
        assertEquals("regional-server.example", YoModel.rootDomain)
        assertFalse(server.isShowing)
        debug(4)
        // Debug item 4 opens a landscape page whose host is built on the chosen root domain.
        assertTrue(started()!!.dataString!!.startsWith("http://landscape.regional-server.example/l/634#"))
        debug(0)
        server = ShadowAlertDialog.getLatestAlertDialog()
        // Reopening the server dialog marks the stored choice as checked.
        assertEquals(2, server.listView.checkedItemPosition)
        shadowOf(server).clickOnItem(0)
        // The first row clears the stored domain to null, and the root domain falls back to
        // YoModel.DEFAULT_ROOT_DOMAIN.
        assertNull(GeneralSettings.userRootDomain)
        assertEquals(YoModel.DEFAULT_ROOT_DOMAIN, YoModel.rootDomain)
        controller.detach()
    }

    @Test
    fun shareSendsFileLandscapesAndExportsFolderLandscapes() {
        // The landscape id is the file URI of the file or folder. The task must finish within one
        // looper drain, and its intent, or null, is returned.
        fun share(f: File) = ShareHelper.createShareTask(LandscapeInfo(Uri.fromFile(f).toString(), LandscapeManifest("Mine", "picture"))).run {
            start(); idle()
            assertTrue(isFinished)
            getIntent()
        }
        val file = File(a.filesDir, "landscapes/one.yla").apply { parentFile!!.mkdirs(); writeText("yla") }
        val sent = share(file)!!
        // A single landscape file is sent as-is through the app's file provider, under its files
        // path.
        assertEquals(Intent.ACTION_SEND to "content://yo.app.fileprovider/files/landscapes/one.yla", sent.action to stream(sent))

        val dir = File(a.filesDir, "landscapes/mine").apply { mkdirs() }
        File(dir, "landscape.ywlj").writeText("{\"name\":\"Mine\"}")
        File(dir, "photo.jpg").writeBytes(byteArrayOf(1, 2, 3))
        // A folder is zipped into cache/export, named after the folder with the yla extension, and
        // that archive is what gets shared.
        assertEquals("content://yo.app.fileprovider/cache/export/mine.yla", stream(share(dir)!!))
        // The exported archive includes the folder's photo.
        assertNotNull(ZipFile(File(a.cacheDir, "export/mine.yla")).use { it.getEntry("photo.jpg") })
        // A folder without its photo cannot be exported: no intent.
        val bad = File(a.filesDir, "landscapes/bad").apply { mkdirs(); File(this, "landscape.ywlj").writeText("{}") }
        assertNull(share(bad))

        // The debug test runs the share of the selected landscape only in test mode.
        val test = f.debugController.testController
        test.runTest(); idle()
        // Outside test mode, runTest starts no activity.
        assertNull(started())
        core.Config.isTestMode = true
        test.runTest(); idle()
        // In test mode, it shares the selected winter landscape, whose id becomes the EXTRA_TEXT
        // of the started intent.
        assertEquals(NativeLandscapeIds.WINTER, started()!!.getStringExtra(Intent.EXTRA_TEXT))
    }
}
