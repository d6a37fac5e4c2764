/*
 * Display object that stores a colour and a width and height set directly.
 */
package rs.lib.mp.pixi;

public class Quad extends DisplayObject {
    private int color;

    public void setColor(int color) { this.color = color; }

    public void setSize(float w, float h) {
        width = w;
        height = h;
    }
}
