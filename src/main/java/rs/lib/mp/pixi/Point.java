/*
 * Mutable float x/y pair; copyFrom lets transforms fill a reused output point.
 */
package rs.lib.mp.pixi;

public class Point {
    public float x, y;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void copyFrom(Point p) {
        x = p.x;
        y = p.y;
    }
}
