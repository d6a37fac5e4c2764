/*
 * Immutable pointer event that Container.dispatchMotion routes to a target and bubbles through its
 * ancestors. The inherited consumed flag ends the bubbling.
 */
package rs.lib.mp.pixi;

import android.view.MotionEvent;

import rs.lib.mp.event.Event;

/** A pointer event in screen coordinates; actions follow android.view.MotionEvent (0 down, 1 up, 2 move, 3 cancel, 5/6 other pointer down/up). */
public class RsMotionEvent extends Event {
    private final int action;
    private final float x, y;
    private final boolean primary;

    public RsMotionEvent(int action, float x, float y, boolean primary) {
        super("motion");
        this.action = action;
        this.x = x;
        this.y = y;
        this.primary = primary;
    }

    public int getAction() { return action; }
    public float getX() { return x; }
    public float getY() { return y; }
    public boolean isPrimary() { return primary; }
    /**
     * Both the first pointer and any additional pointer going down count here; isPointerUp treats
     * both kinds of up the same way.
     */
    public boolean isPointerDown() { return action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN; }
    public boolean isPointerMove() { return action == MotionEvent.ACTION_MOVE; }
    /**
     * ACTION_CANCEL matches none of the three predicates, so code using only them never sees a
     * cancel.
     */
    public boolean isPointerUp() { return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP; }
}
