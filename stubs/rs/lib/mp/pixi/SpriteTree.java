// Stand-in: the UI sprite tree; each named sprite gets a placeholder texture.
package rs.lib.mp.pixi;

public class SpriteTree {
    private final TextureAtlas atlas = new TextureAtlas();

    public Sprite createSprite(String name) {
        Sprite s = new Sprite(atlas.getTexture(name));
        s.name = name;
        return s;
    }
}
