/*
 * Collects manual test actions for MainFragment: sharing the landscape of the selected location,
 * reloading it, starting the guide in test mode, and opening fixed links, another app or a
 * landscape page. Each action resolves what it needs at call time through the fragment, its host
 * state, or the Host and YoModel singletons.
 */
package alarm

import host.HostState
import core.Config
import yo.activity.guide.AndroidGuideController
import guide.GuideTestSettings
import core.Log
import rs.lib.mp.event.Event
import yo.host.Host
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.landscape.LandscapeInfoCollection

class TestController(private val fragment: MainFragment) {

    private val hostState: HostState
        get() {
            return fragment.getHostState()
        }

    private fun showLandscapeShare() {
        val locationManager = Host.getInstance().getModel().locationManager
        var landscapeId = YoModel.landscapeManager.resolveLandscapeIdForLocationId(locationManager.getSelectedId())
        // If the resolved id has no entry in the collection, nothing is shared.
        val info = LandscapeInfoCollection.getOrNull(landscapeId) ?: return
        val task = ShareHelper.createShareTask(info)
        val handler: (Event) -> Unit = handler@{
            // A missing intent means the share task produced nothing to launch, so the handler
            // does nothing.
            val intent = task.getIntent() ?: return@handler

            fragment.startActivity(intent)
        }
        task.onFinishSignal.add(handler)
        task.start()
    }

    fun clear() {

    }

    fun runTest() {
        // The share runs only in test mode, but the finish line is logged either way.
        if (Config.isTestMode) {
            showLandscapeShare()
            hostState.getMainThread().post {}
        }
        Log.i(TAG, "test: finished!")
    }

    fun initTestMode() {
        val settings = Config
    }

    fun reloadCurrentLandscape() {
        val locationManager = Host.getInstance().getModel().locationManager
        val landscapeId = YoModel.landscapeManager.resolveLandscapeIdForLocationId(locationManager.getSelectedId())
        // The flag is set in the callback passed to loadLandscape and uses the non-null get, so
        // the id must be in the collection when the callback runs.
        fragment.loadLandscape(landscapeId) {
            val info = LandscapeInfoCollection.get(landscapeId)

            info.setReloadPending(true)
        }
    }


    fun openGuideTestSettings() {
        // The cast throws ClassCastException if the host's guide controller is of another type.
        val controller: AndroidGuideController = hostState.getGuideController() as AndroidGuideController
        val settings = GuideTestSettings(controller)
        settings.openTutorial = true
        settings.setTestMode(true)
        settings.setSettedUp(true)
        controller.startGuide(settings)
    }

    fun openOceanApp() {
        val activity = fragment.getMainActivity()
        activity.openApp("com.example.marine", null)
    }

    fun openCommentLink() {
        val url = "http://landscape." + YoModel.rootDomain + "/l/634#commento-db1dd97f031ec47e51d863af21e2088dac75a7fa3ddedf03adb0da351f54d923"
        val activity = fragment.getMainActivity()
        activity.openUrl(url)
    }

    fun openLandscapeMap() {
        val id = "http://landscape." + YoModel.rootDomain + "/l/2866"
        val data: kotlin.collections.MutableMap<String, Any?> = kotlin.collections.HashMap()
        data.put("extra_scroll_to_landscape", id)
        data.put("extra_scroll_to_middle", true)
        // The menu is hidden before the landscape opens; the extras ask the view to scroll to this
        // landscape and to the middle.
        this.fragment.hideMenu()
        this.fragment.getHostState().openLandscape(id, data)

    }

    companion object {
        val TAG = "TestController"
    }

}
