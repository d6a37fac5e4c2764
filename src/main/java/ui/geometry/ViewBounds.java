/*
 * A view's rectangle and center point, as ViewBoundsProvider supplies them in window coordinates.
 */
package ui.geometry;

import android.graphics.Point;
import android.graphics.Rect;

public interface ViewBounds {
    Rect getBounds();
    Point getCenter();
}
