package rs.lib.mp.ui;

import android.view.Gravity;

import java.util.HashMap;

import rs.lib.mp.pixi.Container;
import rs.lib.mp.pixi.DisplayObject;

/**
 * Lays its items out in a row. An item's align places it vertically in the row (1 top, 2 middle,
 * 3 bottom); with an explicit width the gravity places the row (3 left, 5 right, otherwise centred).
 */
public class HorizontalContainer extends Container {
    private final HashMap<DisplayObject, Integer> aligns = new HashMap<>();
    private int gravity = Gravity.LEFT;

    public void setGravity(int gravity) { this.gravity = gravity; }

    public void addItem(DisplayObject item, int align) {
        aligns.put(item, align);
        addChild(item);
    }

    @Override
    public void validate() {
        // Nested containers validate first, so item sizes are final here.
        super.validate();
        float rowW = 0, rowH = 0;
        for (DisplayObject d : getChildren()) {
            if (!d.isVisible()) continue;
            rowW += d.getWidth();
            rowH = Math.max(rowH, d.getHeight());
        }
        // Without an explicit width the row fills it exactly, so gravity has no effect.
        float w = Float.isNaN(width) ? rowW : width;
        // E.g. width 200 and a row of 120, centred: the row starts at x 40.
        float x = gravity == Gravity.LEFT ? 0 : gravity == Gravity.RIGHT ? w - rowW : (w - rowW) / 2;
        for (DisplayObject d : getChildren()) {
            if (!d.isVisible()) continue;
            // Items added with addChild have no align entry and go to the top.
            int a = aligns.getOrDefault(d, 1);
            d.setX(x);
            // E.g. row height 50, item height 20, middle: y 15.
            d.setY(a == 1 ? 0 : a == 3 ? rowH - d.getHeight() : (rowH - d.getHeight()) / 2);
            x += d.getWidth();
        }
    }
}
