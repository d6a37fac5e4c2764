package rs.lib.mp.ui;

import android.view.Gravity;

import rs.lib.mp.pixi.Container;
import rs.lib.mp.pixi.DisplayObject;

/**
 * Stacks the visible children of a container top to bottom between the top and bottom margins; align
 * follows android.view.Gravity's horizontal bits (3 left, 5 right, otherwise centred).
 */
public class ContainerLayout {
    protected float top, bottom;
    protected int align = Gravity.LEFT;

    public void apply(Container c) {
        // Width grows to the widest visible child if the container is narrower.
        float w = c.getWidth(), y = top;
        for (DisplayObject d : c.getChildren()) if (d.isVisible()) w = Math.max(w, d.getWidth());
        int horizontal = align & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (DisplayObject d : c.getChildren()) {
            if (!d.isVisible()) continue;
            // E.g. width 100, child width 40, centred: x 30.
            d.setX(horizontal == Gravity.LEFT ? 0 : horizontal == Gravity.RIGHT ? w - d.getWidth() : (w - d.getWidth()) / 2);
            d.setY(y);
            y += d.getHeight();
        }
        // The height is the stacked children plus the top and bottom margins.
        c.setHeight(y + bottom);
    }
}
