/*
 * Lets the user drag a bubble thumb up and down over the landscape to set its horizon level. On GL
 * start it saves the parallax and fit-width settings and turns off landscape input. It then stacks
 * a translucent level quad, a hint label and the thumb just above the glass. Each touch converts
 * the finger's Y into land-container coordinates and assigns it to value. The setter clamps it,
 * relays the page and posts the scaled level into the manifest on the main thread. GL finish
 * restores the saved settings and removes the added display objects.
 */
package yo.lib.mp.window.edit

import android.view.MotionEvent
import app.App
import core.Dispatcher
import core.Log
import i18n.Strings
import kotlin.math.min
import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.Container
import rs.lib.mp.pixi.Point
import rs.lib.mp.pixi.Quad
import rs.lib.mp.pixi.Rectangle
import rs.lib.mp.pixi.RsMotionEvent
import rs.lib.mp.pixi.Sprite
import controls.TextLabel
import yo.lib.mp.model.landscape.LandscapeTransform

class HorizonPage : GlPage(Strings.get("Horizon Level")) {
    private var oldIsParallaxEnabled = false
    private var oldToFitViewportWidth = false
    /**
     * Horizon Y in land-container units, clamped to minValue..maxValue. The setter calls layout,
     * so it must be assigned on the GL thread.
     */
    var value = 0
        set(value) {
            // The equality check runs before clamping. With maxValue 100 and field already 100,
            // assigning 150 clamps and relays again.
            if (field == value) return
            field = value
            if (value < minValue) field = minValue
            if (value > maxValue) field = maxValue

            layout()

            // Converts back to manifest units, the inverse of the scaling in doGlStart. A value of
            // 400 with manifest scale 2 stores level 200.
            val horizonLevel = field / landscape.getView().getManifestScale()
            val info = landscape.getModel().getMainInfo()
            val manifest = info.getManifest()

            // The manifest is changed on the main thread inside modifySealed. The change is then
            // flagged in the info delta and applied.
            Dispatcher.mainThread().post {
                manifest.modifySealed {
                    manifest.getDefaultView().setHorizonLevel(horizonLevel.toInt())
                }
                info.requestDelta().setManifest(true)
                info.apply()
            }
        }
    /**
     * Both bounds are reset in doGlStart; the maximum becomes the landscape height.
     */
    private var maxValue = 100
    private var minValue = 0
    private lateinit var thumb: Sprite
    private val levelQuad: Quad by lazy { Quad() }
    private val messageLabel: TextLabel by lazy {
        TextLabel().apply {
            name = "message-label"
            init()
            getTextField().setText(Strings.get("Set horizon level"))
        }
    }
    private val tempPoint = Point()
    private val onMotionSignal = object : EventListener<RsMotionEvent> {
        override fun onEvent(value: RsMotionEvent?) {
            val e = value as RsMotionEvent
            // A cancel is handled like a release. Down and up events are marked consumed, but move
            // events are not.
            when {
                e.getAction() == MotionEvent.ACTION_CANCEL -> onCancel(e)
                e.isPointerDown() -> {
                    e.consumed = true
                    onTouchBegan(e)
                }
                e.isPointerMove() -> onTouchMove(e)
                e.isPointerUp() -> {
                    e.consumed = true
                    onTouchEnd(e)
                }
            }
        }
    }
    private var dragStartPoint: Point? = null
    private var lastPressPoint: Point? = null

    private fun onCancel(e: RsMotionEvent) {
        onTouchEnd(e)
    }

    private fun onTouchBegan(e: RsMotionEvent) {
        dragStartPoint = Point(e.getX(), e.getY())
        // Only the primary pointer moves the thumb; other pointers record just their start point.
        if (e.isPrimary()) {
            lastPressPoint = dragStartPoint
            reflectPress(lastPressPoint!!)
        }
    }

    private fun onTouchEnd(e: RsMotionEvent) {
        // Clearing the press point makes the next layout centre the thumb horizontally. The hint
        // and bottom bar come back, and a save is requested on the main thread.
        lastPressPoint = null
        messageLabel.setVisible(true)
        screen.getBottomBar().setVisible(true)
        layout()
        Dispatcher.mainThread().post { host.requestSave() }
    }

    private fun onTouchMove(e: RsMotionEvent) {
        if (e.isPrimary()) {
            lastPressPoint = Point(e.getX(), e.getY())
            reflectPress(lastPressPoint!!)
        }
    }

    private fun reflectPress(p: Point) {
        val temp = tempPoint
        temp.copyFrom(p)
        // The value is measured in the land container's space, so the global touch point is
        // converted there first.
        landContainer.globalToLocal(temp, temp)
        val oldValue = value
        value = temp.y.toInt()
        // An unchanged level skips the setter's layout, yet the thumb still follows the finger.
        if (value == oldValue) layout()
        // The hint and bottom bar stay hidden while the finger is down.
        messageLabel.setVisible(false)
        screen.getBottomBar().setVisible(false)
    }

    override fun doGlStart() {
        super.doGlStart()

        // Landscape input and gestures are switched off so drags reach only the thumb. Parallax
        // and fit-width are saved here and restored in doGlFinish.
        screen.getOverlay().setVisible(false)
        landscapeNest.setInputEnabled(false)
        landscape.getController().getInput().getGestures().setEnabled(false)

        oldIsParallaxEnabled = landscape.getContext().isParallaxEnabled()
        landscape.getContext().setParallaxEnabled(false)
        val view = landscape.getView()
        this.oldToFitViewportWidth = view.isToFitViewportWidth()
        view.setToFitViewportWidth(false)
        screen.enterEditMode(true, 2)

        // The quad, label and thumb go just above the glass in that order, so the thumb is drawn
        // on top.
        val i = screen.getChildren().indexOf(glass)
        levelQuad.setColor(0x73D569)
        levelQuad.setAlpha(0.5f)
        screen.addChildAt(levelQuad, i + 1)

        thumb = App.getInstance().getSpriteTree().createSprite("horizon_bubble")
        thumb.setPivotX(thumb.getTexture().getFrame().getWidth() / 2f)
        thumb.setPivotY(thumb.getTexture().getFrame().getHeight() / 2f)
        thumb.setInteractive(true)
        thumb.getOnMotion().add(onMotionSignal)
        screen.addChildAt(messageLabel, i + 2)
        screen.addChildAt(thumb, i + 3)
        minValue = 0
        maxValue = view.getLandscapeHeight()
        val manifestLevel = (view.getLandscapeInfo().getManifest().getHorizonLevel() * view.getManifestScale()).toInt()
        Log.debug("view.manifest.level=$manifestLevel")
        // A negative manifest level falls back to 80% of the landscape height. With a height of
        // 500 that gives 400.
        value = if (manifestLevel < 0) (maxValue * 0.8f).toInt() else manifestLevel
        Dispatcher.mainThread().post { host.requestSave() }
    }

    /**
     * Undoes doGlStart: input and gestures come back on, and the saved parallax and fit-width
     * values are restored.
     */
    override fun doGlFinish() {
        screen.getOverlay().setVisible(true)
        landscapeNest.setInputEnabled(true)
        landscape.getController().getInput().getGestures().setEnabled(true)
        landscape.getContext().setParallaxEnabled(oldIsParallaxEnabled)
        landscape.getView().setToFitViewportWidth(oldToFitViewportWidth)

        screen.exitEditMode(false)
        screen.removeChild(levelQuad)

        thumb.getOnMotion().remove(onMotionSignal)
        screen.removeChild(thumb)
        screen.removeChild(messageLabel)
    }

    override fun doLayout() {
        val temp = tempPoint
        temp.x = 0f
        temp.y = 0f
        // Maps the screen origin into the thumb's space. The hit rect then spans the full screen
        // width, at thumb height, from the screen's left edge.
        thumb.globalToLocal(temp, temp)
        val w = screen.getWidth()
        val h = thumb.getHeight()
        thumb.setHitRect(Rectangle(temp.x, 0f, w, h))

        val transform = LandscapeTransform()
        // The landscape is fitted to the screen with zero pan. A 1000x800 screen with a 2000x1000
        // landscape gives min(0.5, 0.8) = 0.5.
        transform.scale = min(
            screen.getWidth() / landscape.getView().getLandscapeWidth(),
            screen.getHeight() / landscape.getView().getLandscapeHeight()
        )
        transform.getPan().x = 0f
        transform.getPan().y = 0f
        landscape.getView().applyTransform(transform)

        val p = Point()
        if (lastPressPoint != null) {
            p.copyFrom(lastPressPoint!!)
            screen.globalToLocal(p, p)
            thumb.setX(p.x)
        } else {
            thumb.setX(screen.getWidth() / 2f)
        }
        p.x = 0f
        // The level Y in land coordinates is converted to global. The quad is then drawn from
        // there down to the bottom of the landscape nest.
        p.y = value.toFloat()
        landContainer.localToGlobal(p, p)
        levelQuad.setX(0f)
        levelQuad.setY(p.y)
        levelQuad.setSize(screen.getWidth(), landscapeNest.getHeight() - p.y)
        thumb.setY(p.y)

        messageLabel.validate()
        messageLabel.setX(screen.getWidth() / 2f - messageLabel.getWidth() / 2f)
        // The label sits above the thumb, but never lower than the padding above the bottom bar.
        messageLabel.setY(p.y - thumb.getHeight() / 2 - messageLabel.getHeight())
        val top = screen.getBottomBar().getY() - screen.padding
        if (messageLabel.getY() + messageLabel.getHeight() > top) {
            messageLabel.setY(top - messageLabel.getHeight())
        }
    }

    private val landContainer: Container
        get() = landscape.getLand().getContainer()
}
