/*
 * Computes a wrapped view's bounds and center in window coordinates from getLocationInWindow and
 * its current width and height. Each call measures again, so the results follow layout changes and
 * are zero-sized before the view has been laid out.
 */
package ui.geometry;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class ViewBoundsProvider implements ViewBounds {
    private final View view;

    public ViewBoundsProvider(View view) {
        this.view = view;
    }

    @Override
    public Rect getBounds() {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Rect(
                location[0],
                location[1],
                location[0] + view.getWidth(),
                location[1] + view.getHeight()
        );
    }

    @Override
    public Point getCenter() {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Integer division rounds down: a view 101 pixels wide at x = 10 has its center at x = 60.
        return new Point(
                location[0] + view.getWidth() / 2,
                location[1] + view.getHeight() / 2
        );
    }
}
