// Stand-in: GL texture; holds only its frame size (placeholder asset size).
package rs.lib.mp.pixi;

public class Texture {
    private final Rectangle frame;

    public Texture(float width, float height) { frame = new Rectangle(0, 0, width, height); }
    public Rectangle getFrame() { return frame; }
}
