/*
 * Single shared instance whose screen density is read from system resources on every access.
 */
package rs.lib.mp.pixi

import android.content.res.Resources

class PixiEnvironment {
    val screen = ScreenInfo()

    class ScreenInfo {
        val density: Float
            get() = Resources.getSystem().displayMetrics.density
    }

    companion object {
        val instance = PixiEnvironment()
    }
}
