// Stand-in: atlas loading; finishes at once with a placeholder atlas for the path.
package rs.lib.mp.pixi;

import rs.lib.mp.task.Task;

public class TextureAtlasLoadTask extends Task {
    private TextureAtlas atlas;

    public TextureAtlasLoadTask(MpPixiRenderer renderer, String path, int scale) { setName("TextureAtlasLoadTask, path=" + path + ", scale=" + scale); }
    public TextureAtlas getAtlas() { return atlas; }

    @Override
    protected void doStart() {
        atlas = new TextureAtlas();
        done();
    }
}
