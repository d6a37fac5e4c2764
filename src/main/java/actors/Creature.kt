package actors

import assets.BuilderBase
import rs.lib.mp.pixi.DisplayObject

/** A spine figure in the scene at (worldX, worldZ); its skeletons load through the builder. */
class Creature(val thrower: Thrower, val builder: BuilderBase) : DisplayObject() {
    var worldX = 0f
    var worldZ = 0f
    var rotation = 0f
    val spineObject get() = builder.spineObject
    private var loaded = false
    private val loadedListeners = ArrayList<() -> Unit>()

    init {
        // The callback sets loaded before running the queued listeners, so onLoaded calls made
        // from inside a listener run at once.
        builder.build {
            loaded = true
            loadedListeners.forEach { it() }
            // Listeners run only once; they are dropped after the load.
            loadedListeners.clear()
        }
    }

    fun setScale(s: Float) {
        setScaleX(s)
        setScaleY(s)
    }

    /** Calls f once the skeletons are loaded (at once when they already are). */
    fun onLoaded(f: () -> Unit) {
        if (loaded) f() else loadedListeners.add(f)
    }
}
