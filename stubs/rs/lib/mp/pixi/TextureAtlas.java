// Stand-in: texture atlas; every named texture is a placeholder of PLACEHOLDER_SIZE pixels.
package rs.lib.mp.pixi;

import java.util.HashMap;

public class TextureAtlas {
    public static final float PLACEHOLDER_SIZE = 64;
    private final HashMap<String, Texture> textures = new HashMap<>();

    public Texture getTexture(String name) {
        return textures.computeIfAbsent(name, n -> new Texture(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE));
    }
}
