/*
 * Drives the main screen's overflow popup. show refreshes OverflowMenuModel from the host state,
 * then inflates a layout with three shortcut buttons and a list backed by the model's items. It
 * sizes that list to its widest row and opens a PopupWindow at the top corner of main_content.
 * List clicks go through itemClickListener, which dispatches on the item id to fragment,
 * host-state, analytics and purchase actions before closing the popup, while the buttons go
 * through onClick. menuWindow holds the open state: show refuses to run while it is set and
 * dismiss clears it, and the listener registered in init must be removed by detach.
 */
package alarm

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import analytics.Analytics
import telemetry.ErrorLog
import core.Dispatcher
import core.Log
import host.StartWizardModel
import i18n.Strings
import java.util.HashMap
import menu.OverflowMenuModel
import purchase.PurchaseLauncher
import rs.lib.mp.event.EventListener
import rs.lib.mp.thread.ThreadController
import time.TimeUtil
import web.WebLauncher
import widget.PopupWindowUtil
import yo.activity.MainActivity
import yo.app.R
import yo.host.ui.alarm.AlarmListActivity
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.ad.RewardedVideoWithFallbackViewModel
import yo.lib.mp.model.location.LocationId
import yo.lib.mp.model.options.GeneralOptions

class OverflowMenuController (val fragment: MainFragment) : View.OnClickListener {

    companion object {
        /**
         * Returns the largest measured width in pixels among the adapter's rows, or 0 when the
         * adapter is empty; measure(0, 0) passes unspecified specs, so each row reports its
         * natural size.
         */
        fun measureMaxWidth(context: Context, adapter: Adapter): Int {
            var maxWidth = 0
            var v: View? = null
            var viewType = -1
            // getView is given this parent, which is never attached to a window or kept after the
            // loop.
            val parent = FrameLayout(context)
            for (i in 0 until adapter.count) {
                // The previous row view is passed back as the convertView while the rows share a
                // view type, so one view is reused per run of rows of that type.
                val type = adapter.getItemViewType(i)
                // Resetting on a type change keeps a row from being handed a recycled view of
                // another type as its convertView.
                if (type != viewType) v = null
                viewType = type
                v = adapter.getView(i, v, parent)
                v.measure(0, 0)
                val w = v.measuredWidth
                if (w > maxWidth) maxWidth = w
            }
            return maxWidth
        }
    }

    /**
     * Set at the end of show and cleared only by dismiss; show treats a non-null value as an open
     * menu and reports an error instead of opening a second one.
     */
    private var menuWindow: PopupWindow? = null
    private val debugActions = DebugActions(this)
    private val surpriseHandler = SurpriseMenu(this)
    private var captureTask: ThreadController? = null
    /**
     * Starts at 0, which is neither the portrait nor the landscape constant, so the first
     * configuration event counts as a change and closes an open menu.
     */
    private var orientation = 0
    private val configChangeListener = object : EventListener<ConfigurationChangeEvent?> {
        override fun onEvent(value: ConfigurationChangeEvent?) {
            val e = value as ConfigurationChangeEvent
            val o = e.configuration.orientation
            // Configuration changes that keep the same orientation leave the menu open.
            if (orientation != o) {
                orientation = o
                if (menuWindow != null){
                    dismiss()
                }
            }
        }

    }

    /**
     * Activity of the host fragment
     */
    val activity: Activity get() = fragment.requireActivity()

    /**
     * Model of the menu items
     */
    val menuModel: OverflowMenuModel = ViewModelProviders.of(fragment).get(OverflowMenuModel::class.java)

    /**
     * The listener is registered only when the host is MainActivity; detach repeats the same check
     * to remove it.
     */
    init {
        val hostActivity = fragment.requireActivity()
        if (hostActivity is MainActivity) {
            hostActivity.onConfigurationChange.add(configChangeListener)
        }
    }

    /**
     * position indexes menuModel.items directly, which lines up because show builds the adapter
     * from that same list.
     */
    private val itemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        val item = menuModel.items[position]
        // items of type 1 do not react to clicks
        if (item.type == 1) return@OnItemClickListener
        val name = item.id
        val hostState = fragment.getHostState()
        // These two checks stand outside the when blocks below, so "radar" and "store_shots" still
        // reach dismiss at the end like the other ids.
        if (name == "radar") {
            Analytics.logEvent("radar_menu_action", null)
            fragment.getHostState().getRadar().open()
        }

        if (name == "store_shots") {
            hostState.getShotStore().open()
        }

        // The ids are split over three when blocks and each id matches at most one branch; apart
        // from the type check, only the non-trick "rate" path returns before dismiss.
        when (name) {
            "report_weather" -> fragment.openReportWeather()
            "location_search" -> fragment.openLocationSearch()
            "share" -> share()
            "update_weather" -> updateWeather()
            "help" -> fragment.openHelp()
            "settings" -> fragment.openSettings()
            "landscape" -> {
                val map = HashMap<String, String>()
                map["name"] = "menu_open_landscape"
                Analytics.logEvent("action", map)
                Analytics.logEvent("landscape_menu_action", null)
                fragment.getHostState().openLandscapes()
            }
            "wallpaper" -> {
                val map = HashMap<String, String>()
                map["name"] = "menu_open_wallpaper"
                Analytics.logEvent("action", map)
                fragment.openWallpaperSettings()
            }
            "chat" -> openChat()
            "weather" -> fragment.openWeather()
            "video_capture" -> captureTask?.post {
                hostState.getVideoCapture().start()
            }
        }

        when (name) {
            "rate" -> {
                val map = HashMap<String, String>()
                map["name"] = "menu_rate"
                Analytics.logEvent("action", map)
                GeneralOptions.setRateClickedGmt(TimeUtil.getCurrentGmt())
                // With the remote flag set the rate controller starts and the menu closes; without
                // it the rate-app screen opens and the handler returns here, before dismiss.
                if (YoModel.remoteConfig.getBoolean("five_star_trick")) {
                    fragment.getRateController().start()
                } else {
                    fragment.openRateApp()
                    return@OnItemClickListener
                }
            }
            "buy_unlimited" -> {
                // In sale mode the sale screen opens without the click event; otherwise the item
                // label, or an empty string when it has none, is logged before the buy screen
                // opens.
                if (YoModel.licenseManager.isSaleMode) {
                    PurchaseLauncher.openSale(activity, false)
                } else {
                    val map = HashMap<String, String>()
                    map["label"] = item.getLabel() ?: ""
                    Analytics.logEvent("menu_buy_unlimited_click", map)
                    PurchaseLauncher.openBuyUnlimited(activity, 0, 22)
                }
            }
            "notification" -> {
                val url = YoModel.remoteConfig.getString("overflow_notification_url")
                // A null config value does nothing; when no app can handle the view intent,
                // ActivityNotFoundException becomes a short error toast instead of a crash.
                if (url != null) {
                    val myIntent = Intent(Intent.ACTION_VIEW)
                    myIntent.data = Uri.parse(url)
                    try {
                        activity.startActivity(myIntent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(activity, Strings.get("Error"), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // Test, debug, sky-editing and wizard actions.
        when (name) {
            "test" -> fragment.getDebugController().runTest()
            "debug" -> debugActions.show()
            "editSky" -> fragment.getDebugController().editSky()
            "startWizard" -> fragment.getHostState().getWizardController().startWizard(StartWizardModel.Source.Menu)
        }
        dismiss()
    }

    /**
     * Clearing menuWindow lets show open the menu again; it also runs from the popup's own
     * dismiss listener, so onOverflowMenuClosed can be called twice for one close.
     */
    private fun dismiss() {
        menuWindow?.dismiss()
        menuWindow = null
        fragment.onOverflowMenuClosed()
    }

    /**
     * Resolves the main location to a city id, passes it through LocationId.stripGnOrNull and
     * matches it against a fixed set of ids; any id outside that set yields null.
     */
    private val chatUrl: String?
        get() {
            val id = fragment.getHostState().getLocationController().getLocationManager().mainResolvedId
            val cityId = YoModel.locationManager.resolveCityIdOrNull(id)
            return when (LocationId.stripGnOrNull(cityId)) {
                "498817" -> "https://t.me/joinchat/INVITE_CODE_1"
                "524901" -> "https://t.me/joinchat/INVITE_CODE_2"
                "703448" -> "https://t.me/joinchat/INVITE_CODE_3"
                else -> null
            }
        }

    /**
     * Bound to the popup's dismiss listener in show, so a close by outside touch also clears
     * menuWindow and notifies the fragment.
     */
    private fun handleDismiss() {
        dismiss()
    }

    /**
     * Must run while the fragment still has its activity, because requireActivity throws once it
     * is detached.
     */
    fun detach() {
        val hostActivity = fragment.requireActivity()
        if (hostActivity is MainActivity) {
            hostActivity.onConfigurationChange.remove(configChangeListener)
        }
        captureTask = null
    }

    /**
     * A missing URL is sent to the error log rather than thrown, so the click just closes the
     * menu.
     */
    private fun openChat() {
        val url = chatUrl
        if (url == null) {
            ErrorLog.report(IllegalStateException("chat url is null"))
            return
        }
        WebLauncher.openUrl(url)
    }

    /**
     * Called at the start of every show so the items reflect the current landscape, capabilities,
     * menu mode and orientation; the landscape counts as editable only when its info exists and
     * its manifest type is not "picture", and update runs after every setter.
     */
    private fun refreshModel() {
        val androidHostState = fragment.getHostState()
        val landscape = androidHostState.getModel().getHost().getLandscapeHost().getView().getLandscape()
        val info = landscape.getInfo()
        menuModel.setLandscapeEditable(info != null && info.manifest.type != "picture")
        menuModel.setVideoCaptureAvailable(androidHostState.isVideoCaptureAvailable())
        menuModel.setRadarAvailable(androidHostState.getRadar().isAvailable())
        menuModel.setMenuMode(fragment.getMenuMode())
        menuModel.setOrientation(fragment.requireActivity().resources.configuration.orientation)
        menuModel.update()
    }

    fun openAlarmSettings() {
        Log.info("OverflowMenuController.onAlarmSettings()")
        AlarmListActivity.open(activity)
    }

    private fun updateWeather() {
        Log.info("OverflowMenuController.onUpdateWeather()")
        val map = HashMap<String, String>()
        map["name"] = "menu_update_weather"
        Analytics.logEvent("action", map)
        fragment.getHostState().getModel().updateWeather()
    }

    private fun share() {
        val map = HashMap<String, String>()
        map["name"] = "menu_share"
        Analytics.logEvent("action", map)
        fragment.share()
    }

    /**
     * Shows the overflow menu popup with the refresh, alarm and surprise buttons and the menu list
     */
    fun show() {
        Log.info("OverflowMenuController.open()")
        // The refresh runs before the already-open check, so a rejected call still updates the
        // model's items.
        refreshModel()
        if (menuWindow != null) {
            ErrorLog.report(IllegalStateException("Popup menu is already open"))
            return
        }
        Dispatcher.mainThread().assertThread()
        val inflater = fragment.layoutInflater
        val v = inflater.inflate(R.layout.overflow_menu_layout, null)

        v.findViewById<View>(R.id.refresh).setOnClickListener(this)
        val alarmView = v.findViewById<View>(R.id.alarm)
        alarmView.visibility = if (YoModel.isAlarmClockSupported()) View.VISIBLE else View.GONE
        alarmView.setOnClickListener(this)
        v.findViewById<View>(R.id.surprise).setOnClickListener(this)

        val listView = v.findViewById<ListView>(R.id.overflow_menu_list)
        val adapter = OverflowMenuAdapter(activity, menuModel.items)
        listView.adapter = adapter
        listView.onItemClickListener = itemClickListener

        // this trick calculates the max menu width
        val width: Int = (measureMaxWidth(fragment.requireActivity(), adapter) * 1.05f).toInt()
        listView.layoutParams.width = width

        val w = PopupWindow(fragment.activity)
        w.contentView = v
        // setWindowLayoutMode with WRAP_CONTENT further down makes the popup take its content's
        // size rather than these fixed values.
        w.width = 500
        w.height = 500
        // Focusable together with outside-touchable lets a back press or a touch outside close the
        // popup and reach the dismiss listener.
        w.isFocusable = true



        w.setBackgroundDrawable(fragment.requireActivity().resources.getDrawable(R.drawable.overflow_rect))
        w.isOutsideTouchable = true
        PopupWindowUtil.setElevation(w, 8f)
        w.setWindowLayoutMode(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        w.setOnDismissListener { handleDismiss() }
        val anchor = fragment.requireActivity().findViewById<View>(R.id.main_content)
        val content = fragment.getHostState().getGlController().getRenderer().getUiManager()
        // A 4 dp inset: at a dp scale of 2.0 the popup sits 8 px from the top and side edges.
        val offsetPx = (4 * content.getDpScale()).toInt()
        w.animationStyle = R.style.PopupAnimation
        try {
            // Anchors to the top right corner, or the top left when Strings.isRtl is set.
            w.showAtLocation(anchor, Gravity.TOP or if (Strings.isRtl) Gravity.LEFT else Gravity.RIGHT, offsetPx, offsetPx)
        }
        catch (throwable: Exception) {
            Log.error(throwable)
        }
        // Stored even if showing failed, so a failed show still blocks the next show until
        // dismiss runs.
        menuWindow = w
        // After the menu is shown, rewarded-video ad owners are asked to start loading.
        RewardedVideoWithFallbackViewModel.requestAdOwnersToLoad()
    }

    /**
     * Each button closes the menu before running its action; views with any other id are ignored.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.refresh) {
            dismiss()
            updateWeather()
        } else if (id == R.id.alarm) {
            dismiss()
            openAlarmSettings()
        } else if (id == R.id.surprise) {
            dismiss()
            surpriseHandler.showMenu()
        }
    }


}
