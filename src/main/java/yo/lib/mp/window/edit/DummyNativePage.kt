/*
 * Asks the native bridge for a dummy result, logs it when the callback arrives, then ends the
 * page.
 */
package yo.lib.mp.window.edit

import core.Log

class DummyNativePage : Page() {
    override fun doStart() {
        val win = host.win

        win.getNativeBridge().requestDummyResult { result ->
            Log.debug("dummy result: $result")
            done()
        }
    }

    override fun doFinish() {}
}
