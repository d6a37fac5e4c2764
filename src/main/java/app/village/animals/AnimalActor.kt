package app.village.animals

import actors.Creature
import actors.TickableContainer
import core.Log
import geom.Vec2
import rs.lib.mp.event.Signal
import java.util.Random

/**
 * Actor run by a queue of (state, param) steps. Base states are below 2000, subclasses own 2000 and
 * up. A state ends with requestState(3), which starts the next step; an empty queue asks
 * chooseAction for more. Positions are (worldX, worldZ); landmark params index thrower.landmarks.
 */
open class AnimalActor(val kind: Any, val controller: AnimalController?, val creature: Creature, val color: Int = 0) {
    /**
     * Each entry is [state, param], run in order.
     */
    private val steps = ArrayDeque<IntArray>()
    /**
     * -1 means no request; requests are applied in the next update, not inside setState.
     */
    private var requested = -1
    private var runs = 0
    /** Route legs walked in this run. */
    private var phase = 0
    /** 1: start a new run after leaving; 0: leave for good. */
    private var mode = 0
    private var running = false
    private var walkTarget: Vec2? = null
    private val point = Vec2(0f)
    private val attached = HashMap<Int, Creature>()
    var currentState = 0
    /** The step parameter of the current state. */
    var tick = 0
    val onInterrupt = Signal<Any?>()
    val random = Random()
    var facing = 1f
    var walkSpeed = 40f
    var carryingCapacity = 1f
    var animationScale = 1f
    var timeSinceLastReset = 0f
    var logEnabled = false
    /** The animation playing on each track. */
    val animationNames = arrayOf("", "")
    val thrower get() = creature.thrower
    val landmarks get() = thrower.landmarks
    val spineObject get() = creature.spineObject
    val position get() = Vec2(creature.worldX, creature.worldZ)

    init {
        // The actor registers at construction; leaving for good removes it.
        controller?.add(this)
    }

    fun start() {
        initGraphics()
        startBehavior()
    }

    open fun initGraphics() {
        hostView()?.container?.addChild(creature)
    }

    open fun startBehavior() {
        running = true
        nextStep()
    }

    /** Drops the planned steps and tells the listeners, which queue what follows. */
    fun interrupt() {
        steps.clear()
        onInterrupt.fire(null)
    }

    fun addStep(state: Int, param: Int = 0) {
        steps.addLast(intArrayOf(state, param))
    }

    fun requestState(state: Int) {
        requested = state
    }

    fun isFirstRun() = runs == 0
    fun isLogEnabled() = logEnabled
    fun setPhase(p: Int) { phase = p }
    fun setMode(m: Int) { mode = m }
    fun hostView(): TickableContainer? = thrower.view

    private fun nextStep() {
        // If chooseAction adds nothing, the actor sits in state 0, which never asks for the next
        // step itself.
        if (steps.isEmpty()) chooseAction()
        val s = steps.removeFirstOrNull()
        if (s == null) setState(0, 0) else setState(s[0], s[1])
    }

    /** Wanders between random landmarks and leaves after three legs. */
    open fun chooseAction() {
        // Each finished walk raises phase, so after three legs (phase 3) the actor leaves; with no
        // landmarks it leaves at once.
        if (phase >= 3 || landmarks.isEmpty()) addStep(5) else addStep(14, random.nextInt(landmarks.size))
    }

    open fun setState(state: Int, param: Int) {
        if (logEnabled) Log.info("${creature.name}: ${stateName(state)}($param)")
        currentState = state
        tick = param
        // Cleared so that any state change stops a walk in progress.
        walkTarget = null
        when (state) {
            1 -> face(landmarks[param].point)
            // SET_X and SET_Z fill the point that a later WALK_TO_POINT (11) walks to; the param
            // is a whole number.
            12 -> point.values[0] = param.toFloat()
            13 -> point.values[1] = param.toFloat()
            11 -> walkTo(Vec2(point.values[0], point.values[1]))
            14 -> walkTo(landmarks[param].point)
            1001 -> timeSinceLastReset = 0f
            1002 -> creature.isVisible = true
            1006 -> creature.isVisible = false
            // ENTER places the creature at the landmark without walking there.
            1007 -> landmarks[param].point.let { creature.worldX = it.values[0]; creature.worldZ = it.values[1] }
            1008 -> facing = if (param == 1) 1f else -1f
            1009 -> playAnimation(0, "greet", false)
            1013 -> playAnimation(0, "idle", false)
        }
        // States that act at once are done; walks, animations and leaving end in update.
        if (state in intArrayOf(1, 9, 12, 13, 1001, 1002, 1006, 1007, 1008)) requestState(3)
    }

    open fun update(dt: Long) {
        if (!running) return
        val sec = dt / 1000f
        timeSinceLastReset += sec
        // A pending request is applied before movement; any request other than 3 starts that state
        // with param 0.
        if (requested != -1) {
            val r = requested
            requested = -1
            if (r == 3) nextStep() else setState(r, 0)
        }
        // Looping animations run on their own; one-shots advance through tickAnimation.
        for (t in animationNames.indices) {
            val e = spineObject.state.getCurrent(t)
            // Only looping tracks move here; a one-shot advances only in states 1009 and 1013,
            // through tickAnimation.
            if (e != null && e.loop) e.trackTime += sec * getSpeedFor(t, e.animationName)
        }
        when (currentState) {
            11, 14 -> walk(sec)
            1009, 1013 -> tickAnimation(0, sec)
            // LEAVE acts on the first update in state 5.
            5 -> leave()
        }
    }

    private fun leave() {
        creature.isVisible = false
        runs++
        phase = 0
        steps.clear()
        currentState = 0
        // With mode 1 the new run starts with the creature still hidden; a SHOW step makes it
        // visible again.
        if (mode == 1) startBehavior() else {
            running = false
            controller?.remove(this)
        }
    }

    private fun face(p: Vec2) {
        // A target at the same x counts as on the right.
        facing = if (p.values[0] >= creature.worldX) 1f else -1f
    }

    private fun walkTo(target: Vec2) {
        face(target)
        walkTarget = target
        // A null from getWalkAnim leaves the current animation playing.
        getWalkAnim(animationNames[0], true)?.let { playAnimation(0, it, true) }
    }

    private fun walk(sec: Float) {
        val t = walkTarget ?: return
        val d = t - position
        // A distance of (30, 40) gives len 50; at speed 40 and 0.5 s the step is 20, taken along
        // (0.6, 0.8).
        val len = Math.hypot(d.values[0].toDouble(), d.values[1].toDouble()).toFloat()
        val step = walkSpeed * sec
        // Within one step the creature snaps onto the target, so it never overshoots; len 0 also
        // ends here, before any division by it.
        if (len <= step) {
            creature.worldX = t.values[0]
            creature.worldZ = t.values[1]
            walkTarget = null
            phase++
            // A walk to a point ends facing the landmark given as its param.
            if (currentState == 11) face(landmarks[tick].point)
            requestState(3)
        } else moveWithVelocity(d * (1f / len), walkSpeed, sec)
    }

    fun moveWithVelocity(v: Vec2, speed: Float, dtSec: Float) {
        creature.worldX += v.values[0] * speed * dtSec
        creature.worldZ += v.values[1] * speed * dtSec
    }

    /** Push of the current animation; plain animals don't dig. */
    open fun getDigPower() = 0f

    /** Playback speed of an animation, kept the same on screen at any animation scale. */
    open fun getSpeedFor(track: Int, name: String) = 1f / animationScale

    /** The animation to walk with, given the one playing; isAgent: the actor walks by itself. */
    open fun getWalkAnim(walkAnim: String, isAgent: Boolean): String? = if (isAgent) "walk" else null

    fun playAnimation(track: Int, name: String, loop: Boolean) {
        // Changing a track hides the creature that showAttachment put on it.
        attached.remove(track)?.isVisible = false
        spineObject.state.setAnimation(track, name, loop)
        animationNames[track] = name
    }

    /** Advances a one-shot animation, calling onTick while it plays; at its end the state ends. */
    fun tickAnimation(track: Int, dtSec: Float, onTick: (() -> Unit)? = null) {
        val e = spineObject.state.getCurrent(track) ?: return
        e.trackTime += dtSec * getSpeedFor(track, e.animationName)
        onTick?.invoke()
        // A looping animation never ends the state.
        if (!e.loop && e.trackTime >= e.trackDuration) requestState(3)
    }

    /**
     * Shows the host view's creature called name on slot `slot` of this skeleton at offset (x mirrored by
     * facing), until track plays another animation.
     */
    fun showAttachment(track: Int, slot: Int, name: String, rotation: Float, scale: Float, offset: Vec2) {
        // When the host view has no Creature child with this name, nothing is shown.
        val c = hostView()?.container?.getChildByNameOrNull(name) as? Creature ?: return
        spineObject.setAttachment(slot, name)
        c.worldX = creature.worldX + offset.values[0] * facing
        c.worldZ = creature.worldZ + offset.values[1]
        c.rotation = rotation
        c.setScale(scale)
        c.isVisible = true
        attached[track] = c
    }

    /**
     * Unknown states give null, which the log prints as "null".
     */
    open fun stateName(state: Int): String? = when (state) {
        0 -> "IDLE"
        1 -> "FACE"
        3 -> "DONE"
        5 -> "LEAVE"
        9 -> "INTERRUPTED"
        11 -> "WALK_TO_POINT"
        12 -> "SET_X"
        13 -> "SET_Z"
        14 -> "WALK"
        1001 -> "RESET"
        1002 -> "SHOW"
        1006 -> "HIDE"
        1007 -> "ENTER"
        1008 -> "TURN"
        1009 -> "GREET"
        1013 -> "IDLE_ANIM"
        else -> null
    }
}
