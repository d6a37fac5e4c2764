/*
 * Mutable float rectangle given by its corner and size.
 */
package rs.lib.mp.pixi;

public class Rectangle {
    public float x, y, width, height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    /**
     * Half-open: left and top edges count, right and bottom do not, so a zero or negative size
     * contains nothing.
     */
    public boolean contains(float px, float py) { return px >= x && py >= y && px < x + width && py < y + height; }
}
