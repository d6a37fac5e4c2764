/*
 * Display object whose width and height are fixed at construction from its texture frame.
 */
package rs.lib.mp.pixi;

public class Sprite extends DisplayObject {
    private final Texture texture;

    public Sprite(Texture texture) {
        this.texture = texture;
        width = texture.getFrame().width;
        height = texture.getFrame().height;
    }

    public Texture getTexture() { return texture; }
}
