/*
 * Base for wizard pages: start and finish toggle a running flag around the subclass hooks, and
 * repeating either call throws, so they must alternate.
 */
package yo.lib.mp.window.edit

import core.Log
import rs.lib.mp.event.Signal
import rs.lib.mp.thread.GlThreadController

abstract class Page {

    lateinit var host: EditLandscapeController

    private var _isRunning = false

    val isRunning: Boolean
        get() = _isRunning

    val onFinish: Signal<Unit> = Signal()
    val onDone: Signal<Unit> = Signal()
    var isNextButtonRequired: Boolean = true
    var showTitle: Boolean = true
    var showUpButton: Boolean = true

    fun finish() {
        Log.i("AuthorLandscape.Wizard", "finish ${this}")
        if (!_isRunning) throw Error("Not running")
        // The hook runs while isRunning is still true; onFinish fires only once it is false.
        doFinish()
        _isRunning = false
        onFinish.fire(null)
    }

    protected abstract fun doFinish()

    val glThreadController: GlThreadController
        get() = host.win.glThreadController

    fun start() {
        Log.i("AuthorLandscape.Wizard", "start ${this}")
        if (_isRunning) throw Error("Already running")
        _isRunning = true
        doStart()
    }

    protected abstract fun doStart()

    fun done() {
        finish()
        // onDone fires after finish, so listeners see onFinish first.
        onDone.fire(null)
    }
}
