// Stand-in: the shared landscape atlas; its water texture is a placeholder.
package rs.lib.mp.pixi;

public class LandscapeAtlas extends TextureAtlas {
    public Texture getWaterTexture() { return getTexture("water"); }
}
