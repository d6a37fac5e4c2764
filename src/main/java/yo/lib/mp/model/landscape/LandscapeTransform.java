package yo.lib.mp.model.landscape;

import rs.lib.mp.pixi.Point;

/** How a landscape view is placed: its scale and pan. */
public final class LandscapeTransform {
    /**
     * 1 means no scaling.
     */
    public float scale = 1f;
    private final Point pan = new Point();

    public Point getPan() {
        return pan;
    }
}
