/*
 * Drives an animal that digs back and forth along a line and may uncover a treasure chest, as a
 * layer of substates 2000 to 2005 on top of the base actor's step queue. startBehavior picks a
 * landmark and queues the approach, chooseAction queues the next dig, turn, sweat or finish steps,
 * setState starts each substate's animation, and update moves the actor while a dig runs. The
 * fields digTarget, lineStart, tick and interrupted carry state between these calls. The dig power
 * read from the animation's progress sets how far each dig cycle pushes the actor.
 */
package app.village.animals

import actors.Creature
import assets.BuilderBase
import core.Config
import core.Log
import core.MathUtil
import geom.Vec2
import rs.lib.mp.spine.SpineObject
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Actor that digs along a line and may find a treasure chest.
 */
class DiggingActor(controller: AnimalController?, creature: Creature, private val mood: Mood, color: Int = 0) : AnimalActor(Companion, controller, creature, color) {
    /**
     * Set by the interrupt handler and checked in update and chooseAction, so a running dig stops
     * and the finishing sequence is queued.
     */
    private var interrupted = false

    companion object;

    private var variant = 0

    /** Animation names */
    private val animNames = arrayOf(
        "diging/dig",
        "diging/dig_start",
        "diging/dig_treasure",
        "diging/dig_finish",
        "diging/rotation",
        "diging/dig_sweat"
    )

    /**
     * Power comes only from the looping dig animation, in a window of its cycle. For example,
     * trackTime 2.5 over duration 2 gives pos 0.25, which is outside 0.674 to 0.815, so the result
     * is 0. Other animations defer to the base class, and an empty track gives 0.
     */
    override fun getDigPower(): Float {
        val trackEntry = spineObject.state.getCurrent(0)
        var result: Float;

        if (trackEntry != null && trackEntry.animationName != null) {
            val animName = trackEntry.animationName
            val pos = (trackEntry.trackTime / trackEntry.trackDuration) % 1
            if (animName == this.animNames[0])
                result = when (pos) {
                    in 0.67391306f..0.8152174f -> 0.5f * carryingCapacity
                    else -> 0f
                }
            else
                result = super.getDigPower()
        } else {
            result = 0f
        }

        return result
    }

    override fun getSpeedFor(track: Int, name: String): Float {
        return when {
            // Digging animations play at the mood dependent speed
            name in animNames -> speedFactor
            else -> super.getSpeedFor(track, name)
        }
    }

    /** Speed factor - adapts mood and cycles speed */
    private var speedFactor = 1f

    /**
     * Set to the actor's position when state 2000 begins, so update measures the dug distance from
     * there.
     */
    private var digTarget = Vec2(0f, 0f)
    /**
     * Set on state 2005; chooseAction compares the current x against it to decide when to turn.
     */
    private var lineStart = Vec2(0f, 0f)

    init {
        setMode(1)
        // Records the interrupt and queues step 9, so the dig loop ends on its next check.
        onInterrupt.add {
            interrupted = true
            addStep(9, 0)
        }
    }

    override fun setState(state: Int, param: Int) {
        if (Config.isDebug && isLogEnabled()) {
            Log.info("===${creature.name}.setState(${stateName(state)}, $param)")
        }

        when {
            state < 2000 -> super.setState(state, param) // base state machine
            else -> {       // handle substates
                currentState = state
                // The parameter is kept in tick: state 2000 uses it as a distance limit, and 2004
                // uses it as an animation index.
                tick = param

                when (state) {
                    2000 -> {
                        digTarget = position
                        playAnimation(0, animNames[state - 2000], true)
                    }
                    2001, 2002, 2003 ->
                        playAnimation(0, animNames[state - 2000], false)
                    // The state parameter selects the animation
                    2004 -> playAnimation(0, animNames[tick], false)
                    2005 -> {
                        lineStart = position
                        requestState(3)
                    }
                }
            }
        }
    }

    override fun startBehavior() {

        var treasureDigPoint = Vec2(0f)

        // The variant is a landmark index. For 20, the dig spot is moved relative to landmark 3,
        // and the computed point is queued as two integer steps, truncated by toInt.
        variant = listOf(36, 20).random()
        if (variant == 20) {
            treasureDigPoint = (landmarks.get(variant).point + landmarks.get(3).point) * 0.99f
            digTarget = landmarks.get(variant).point - treasureDigPoint
        } else {
            digTarget = landmarks.get(variant).point
        }

        addStep(1001, 0)
        addStep(1002, 0)

        // On first run the actor is placed on the spot right away instead of queuing the approach
        // steps.
        if (isFirstRun()) {
            // Start right at the digging spot
            creature.worldX = digTarget.values[0]
            creature.worldZ = digTarget.values[1]
            if (variant == 20)
                setPhase(2)
        } else {
            addStep(1007, 0)
            if (mood.isPositive()) {
                addStep(1009, 0)
            }
            if (variant == 20) {
                addStep(14, 3)
                addStep(12, treasureDigPoint.values[0].toInt())
                addStep(13, treasureDigPoint.values[1].toInt())
                addStep(11, variant)
            } else
                addStep(14, variant)
        }

        super.startBehavior()
    }

    override fun update(dt: Long) {
        super.update(dt)

        speedFactor = (0.3f * mood.value + 0.7f) / animationScale

        when (currentState) {
            2000 -> {
                val dir = MathUtil.sign(facing)
                val carrying = getDigPower()
                // While the animation gives dig power, the actor moves at walk speed along x in
                // its facing direction; otherwise the velocity is zero and the speed is 6.
                val speed = if (carrying > 0f) walkSpeed else 6f
                moveWithVelocity(Vec2(carrying * dir, 0f), speed, dt/1000f)

                // Stop when interrupted, after too long, or once the dug distance reaches the limit
                val dist = abs(creature.worldX - digTarget.values[0])
                // With a parameter of 140, the state ends once the actor is 140 units in x from
                // where it began, or after 180 time units since the last reset.
                if (interrupted || timeSinceLastReset > 180f || dist >= tick) {
                    requestState(3)
                }
            }
            2001, 2003, 2004 ->
                    tickAnimation(0, dt/1000f)
            // Only the treasure state passes a callback, which shows the chest attachment on the
            // actor.
            2002 -> tickAnimation(0, dt/1000f) {
                showAttachment(0, 2, "chest", 0f, 1f, Vec2(0f, 10f))
            }
        }
    }

    override fun chooseAction() {

        // Checks whether track 0 is playing the dig loop, that is, whether a dig is already under
        // way.
        val isDigging = listOf(animNames[0]).contains(animationNames[0])

        // Interrupted or digging too long: finish and leave
        if (interrupted || timeSinceLastReset > 180f) {
            addStep(2003, 0)
            addStep(1, variant)
            addStep(14, 2)
            addStep(1013)
            addStep(1006, 0)
            addStep(5, 0)

            return
        }

        if (isDigging) {
            // One chance in five per decision while digging.
            if (random.nextInt(5) == 0) {
                // Treasure found: show it and leave
                addStep(2002, 0)
                addStep(1, variant)
                addStep(14, 2)
                addStep(1013)
                addStep(1006, 0)
                addStep(5, 0)
                return
            }

            // The lower the mood value, the more often the extra action is played
            val actionChance = sqrt(1f - mood.value)
            val doAction = random.nextFloat() < actionChance

            val delta = creature.worldX - lineStart.values[0]

            val deltaThreshold = 125f
            // Past 125 units on either side of the line start, the actor turns with 1008, whose
            // parameter gives the side, then begins a new line with a short dig of 10.
            if (delta > 0f && abs(delta) > deltaThreshold) {
                if (doAction)
                    addStep(2004, 5)
                addStep(1008, 0)
                addStep(2005)
                addStep(2000, 10)
            } else if (delta < 0f && abs(delta) > deltaThreshold) {
                if (doAction)
                    addStep(2004, 5)
                addStep(1008, 1)
                addStep(2005)
                addStep(2000, 10)
            } else {
                // Both branches dig 140 units in total; with the action, the sweat animation is
                // inserted at 75.
                if (doAction) {
                    addStep(2000, 75)
                    addStep(2004, 5)
                    addStep(2000, 65)
                } else {
                    addStep(2000, 140)
                }
            }

        } else {
            // Start digging a new line
            addStep(2001)
            addStep(2005)
            addStep(2000, 10)
        }
    }

    override fun stateName(state: Int): String? {
        return when (state) {
            2000 -> "DIGS"
            2001 -> "DIG_START"
            2002 -> "TREASURE"
            2003 -> "DIG_END"
            2004 -> "ACTION"
            2005 -> "BEGIN_LINE"
            else -> super.stateName(state)
        }
    }

    override fun initGraphics() {
        super.initGraphics()

        // Builds a separate hidden chest creature from the "grandpa" atlas with its own skeleton
        // file.
        val builder = BuilderBase(thrower.loader, SpineObject(thrower.spineContext))
        builder.directory = "grandpa"
        builder.atlasName = "grandpa"
        builder.skeletonFiles = arrayOf("chest.skel")
        builder.animation = "animation"

        val treasure = Creature(thrower, builder)
        treasure.isVisible = false
        treasure.name = "chest"

        treasure.setScale(1f)

        // Add the chest to the view once it is loaded
        treasure.onLoaded {
            // If there is no host view, or it is disposed, the chest is never added to the scene.
            val tickableContainer = hostView() ?: return@onLoaded
            if (!tickableContainer.isDisposed) {
                tickableContainer.container?.addChild(treasure)
            }
        }
    }

    override fun getWalkAnim(walkAnim: String, isAgent: Boolean): String? {
        return when (walkAnim) {
            // Agents get the rotation animation for the dig and sweat loops and the plain rotation
            // for the treasure and finish clips; non-agents get null for all of these.
            this.animNames[0], this.animNames[5] -> if (isAgent) this.animNames[4] else return null
            this.animNames[2], this.animNames[3] -> if (isAgent) "rotation/rotation" else return null
            else -> super.getWalkAnim(walkAnim, isAgent)
        }
    }
}
