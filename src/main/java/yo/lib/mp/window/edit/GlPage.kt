/*
 * Base for landscape edit pages that draw on the GL screen. Page start and finish are posted to
 * the GL thread, where glStart and glFinish keep isGlRunning current and call the subclass hooks.
 * Layout must also run on the GL thread. The screen, landscape, nest and glass accessors are read
 * through the host window on each access.
 */
package yo.lib.mp.window.edit

import host.HostState
import rs.lib.mp.pixi.Quad
import landscape.Landscape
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
        // Finish work runs on the GL thread, so isGlRunning changes only after the posted block
        // runs, not when doFinish returns.
        glThreadController.post { glFinish() }
    }

    override fun doStart() {
        glThreadController.post { glStart() }
    }

    fun onAfterScreenLayout() {
        // Screen layout callbacks must arrive on the GL thread; the assert guards doLayout, which
        // touches GL display objects.
        glThreadController.assertThread()
        layout()
    }

    val screen: Screen
        get() = host.win.getScreenController().getScreen()

    protected val landscape: Landscape
        get() = screen.getLandscape()

    protected val landscapeNest: LandscapeNest
        get() = screen.getLandscapeNest()

    val glass: Quad
        get() = screen.glass

    fun layout() {
        glThreadController.assertThread()
        doLayout()
    }

    private fun glStart() {
        isGlRunning = true
        // The edit window mode is set before doGlStart, so subclass setup runs in that mode.
        host.win.setWindowMode(HostState.WindowMode.EDIT_LANDSCAPE)
        doGlStart()
    }

    private fun glFinish() {
        isGlRunning = false
        doGlFinish()
    }

}
