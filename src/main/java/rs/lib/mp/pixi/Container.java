package rs.lib.mp.pixi;

import android.view.MotionEvent;

import java.util.ArrayList;

import rs.lib.mp.ui.ContainerLayout;

public class Container extends DisplayObject {
    private final ArrayList<DisplayObject> children = new ArrayList<>();
    private ContainerLayout layout;
    private DisplayObject captured;

    public Container() {
        // NaN means no explicit size, so getWidth and getHeight measure the children.
        width = Float.NaN;
        height = Float.NaN;
    }

    public ArrayList<DisplayObject> getChildren() { return children; }
    public void addChild(DisplayObject c) { addChildAt(c, children.size()); }

    public void addChildAt(DisplayObject c, int index) {
        if (c.parent != null) {
            // Removing c first shifts later indices down one. E.g. addChild of the first of four
            // children gives index 3 after removal, the end.
            if (c.parent == this && children.indexOf(c) < index) index--;
            c.parent.removeChild(c);
        }
        // An index past the end appends.
        children.add(Math.min(index, children.size()), c);
        c.parent = this;
    }

    /**
     * Parent is cleared only when c was a child here.
     */
    public void removeChild(DisplayObject c) { if (children.remove(c)) c.parent = null; }

    public DisplayObject getChildByNameOrNull(String name) {
        for (DisplayObject c : children) if (name.equals(c.name)) return c;
        return null;
    }

    public void setWidth(float w) { width = w; }
    public void setHeight(float h) { height = h; }

    /** An explicit size wins; otherwise the size is the extent of the visible children. */
    @Override
    public float getWidth() {
        if (!Float.isNaN(width)) return width;
        float w = 0;
        // Right edge of the child past its pivot, scaled. E.g. x 10, width 50, pivot 10, scale 2
        // gives 90; never below 0.
        for (DisplayObject c : children) if (c.visible) w = Math.max(w, c.x + (c.getWidth() - c.pivotX) * c.scaleX);
        return w;
    }

    @Override
    public float getHeight() {
        if (!Float.isNaN(height)) return height;
        float h = 0;
        for (DisplayObject c : children) if (c.visible) h = Math.max(h, c.y + (c.getHeight() - c.pivotY) * c.scaleY);
        return h;
    }

    public ContainerLayout getLayout() { return layout; }
    public void setLayout(ContainerLayout layout) { this.layout = layout; }

    /** Children are validated first, so the layout sees their final sizes. */
    public void validate() {
        for (DisplayObject c : children) if (c instanceof Container) ((Container) c).validate();
        if (layout != null) layout.apply(this);
    }

    @Override
    protected DisplayObject hitTarget(float gx, float gy) {
        if (!visible) return null;
        // The last child is on top, so it is tested first.
        for (int i = children.size() - 1; i >= 0; i--) {
            DisplayObject t = children.get(i).hitTarget(gx, gy);
            if (t != null) return t;
        }
        // The container itself is the target only when no child claims the point.
        return super.hitTarget(gx, gy);
    }

    /**
     * Entry point for pointer events on a root: a press goes to the topmost interactive object under it,
     * which then captures the following moves and the release; each event bubbles up through interactive
     * ancestors until consumed.
     */
    public void dispatchMotion(RsMotionEvent e) {
        // Moves and releases go to the captured target even after the pointer leaves it; with no
        // capture each event is hit-tested.
        DisplayObject t = e.getAction() == MotionEvent.ACTION_DOWN || captured == null ? hitTarget(e.getX(), e.getY()) : captured;
        // A press on empty space captures null, so the following moves are hit-tested again.
        if (e.getAction() == MotionEvent.ACTION_DOWN) captured = t;
        // Non-interactive objects are passed over but do not stop the bubbling.
        for (DisplayObject d = t; d != null && !e.getConsumed(); d = d.parent) {
            if (d.interactive) d.getOnMotion().dispatch(e);
        }
        // Cleared after dispatch, so the release itself still reaches the captured target.
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) captured = null;
    }
}
