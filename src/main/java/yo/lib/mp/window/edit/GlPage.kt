package yo.lib.mp.window.edit

import platform.HostState
import rs.lib.mp.pixi.Quad
import scene.Landscape
import scene.LandscapeNest
import stage.Screen

/**
 * GL landscape edit page.
 */
abstract class GlPage(val title: String) : Page() {
    var isGlRunning = false

    protected open fun doGlStart() {}

    protected open fun doGlFinish() {}

    protected open fun doLayout() {}

    override fun doFinish() {
        // Teardown runs on the GL thread, so isGlRunning stays true until the posted block
        // executes.
        getGlThreadController().post { glFinish() }
    }

    override fun doStart() {
        getGlThreadController().post { glStart() }
    }

    /**
     * Must be called on the GL thread; assertThread() checks this before any scene node is
     * touched.
     */
    fun onAfterScreenLayout() {
        getGlThreadController().assertThread()
        layout()
    }

    val screen: Screen
        get() = host.getWin().getScreenController().getScreen()

    protected val landscape: Landscape
        get() = screen.getLandscape()

    protected val landscapeNest: LandscapeNest
        get() = screen.getLandscapeNest()

    val glass: Quad
        get() = screen.glass

    fun layout() {
        getGlThreadController().assertThread()
        doLayout()
    }

    private fun glStart() {
        isGlRunning = true
        host.getWin().setWindowMode(HostState.WindowMode.EDIT_LANDSCAPE)
        doGlStart()
    }

    private fun glFinish() {
        isGlRunning = false
        doGlFinish()
    }

}
