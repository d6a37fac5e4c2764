// Stand-in: landscape atlas loading, the same placeholder load as TextureAtlasLoadTask.
package rs.lib.mp.pixi;

public class AtlasLoadTask extends TextureAtlasLoadTask {
    public AtlasLoadTask(MpPixiRenderer renderer, String path, int scale) { super(renderer, path, scale); }
}
