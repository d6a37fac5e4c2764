package actors

import geom.Vec2
import loader.AssetLoadTaskFactory
import rs.lib.mp.pixi.Container
import rs.lib.mp.spine.SpineContext

/** Where creatures are made and live: asset loader, spine context, the scene's landmarks and host view. */
class Thrower(val spineContext: SpineContext, val view: TickableContainer?) {
    /**
     * This is the shared factory object itself, not a new instance per thrower.
     */
    val loader = AssetLoadTaskFactory
    /**
     * Actor steps index this list by position, so reordering it changes their targets.
     */
    val landmarks = ArrayList<Landmark>()
}

class Landmark(val point: Vec2)

/** The scene container that hosts creatures; it may be disposed while they still load. */
class TickableContainer(val container: Container?) {
    var isDisposed = false
        private set
}
