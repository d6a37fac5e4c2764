/*
 * Mutable pair of float width and height with no constraints.
 */
package rs.lib.mp.pixi;

public class Size {
    public float width, height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
