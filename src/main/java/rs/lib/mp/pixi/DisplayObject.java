/*
 * Scene-graph node whose pivot, scale and position map its local space into its parent's. Chaining
 * these transforms up to the root links local and global coordinates. Container sets parent when
 * it adds a child and clears it when it removes one. hitTest converts a global point to local
 * space and checks it against the hit rect, or else against the width-by-height box. hitTarget
 * also requires the node to be visible and interactive, and Container overrides it to search
 * children first.
 */
package rs.lib.mp.pixi;

import java.util.ArrayList;

import rs.lib.mp.event.EventDispatcher;

/** A node of the scene graph: position, pivot, scale, alpha, visibility and hit area in its parent's space. */
public class DisplayObject {
    public String name;
    /**
     * Package-private so Container can set and clear it while adding and removing children.
     */
    Container parent;
    protected float x, y, scaleX = 1, scaleY = 1, pivotX, pivotY, alpha = 1, width, height;
    protected boolean visible = true, interactive;
    private Rectangle hitRect;
    private final EventDispatcher<RsMotionEvent> onMotion = new EventDispatcher<>();

    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
    public float getScaleX() { return scaleX; }
    public void setScaleX(float s) { scaleX = s; }
    public void setScaleY(float s) { scaleY = s; }
    public void setPivotX(float v) { pivotX = v; }
    public void setPivotY(float v) { pivotY = v; }
    public void setAlpha(float a) { alpha = a; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { visible = v; }
    public void setInteractive(boolean v) { interactive = v; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public void setHitRect(Rectangle r) { hitRect = r; }
    public EventDispatcher<RsMotionEvent> getOnMotion() { return onMotion; }
    public Container getParent() { return parent; }

    public Container requireParent() {
        if (parent == null) throw new IllegalStateException("No parent, name=" + name);
        return parent;
    }

    /**
     * Walks from this node up to the root, applying at each level: subtract pivot, multiply by
     * scale, add position. With pivotX 10, scaleX 2 and x 100, local 15 becomes 110 in the parent.
     */
    public Point localToGlobal(Point in, Point out) {
        out.copyFrom(in);
        for (DisplayObject d = this; d != null; d = d.parent) {
            out.x = (out.x - d.pivotX) * d.scaleX + d.x;
            out.y = (out.y - d.pivotY) * d.scaleY + d.y;
        }
        return out;
    }

    /**
     * Undoes the transforms root first and this node last, dividing by scale; a zero scale yields
     * infinite or NaN coordinates.
     */
    public Point globalToLocal(Point in, Point out) {
        out.copyFrom(in);
        ArrayList<DisplayObject> chain = new ArrayList<>();
        for (DisplayObject d = this; d != null; d = d.parent) chain.add(d);
        for (int i = chain.size() - 1; i >= 0; i--) {
            DisplayObject d = chain.get(i);
            out.x = (out.x - d.x) / d.scaleX + d.pivotX;
            out.y = (out.y - d.y) / d.scaleY + d.pivotY;
        }
        return out;
    }

    /** True when the global point falls in the hit rect, or else in the local bounds. */
    public boolean hitTest(float gx, float gy) {
        Point p = globalToLocal(new Point(gx, gy), new Point());
        return hitRect != null ? hitRect.contains(p.x, p.y) : new Rectangle(0, 0, getWidth(), getHeight()).contains(p.x, p.y);
    }

    protected DisplayObject hitTarget(float gx, float gy) { return visible && interactive && hitTest(gx, gy) ? this : null; }
}
