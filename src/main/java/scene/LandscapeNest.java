package scene;

import landscape.Landscape;
import rs.lib.mp.pixi.Container;
import rs.lib.mp.pixi.DisplayObject;

/**
 * Holds the shown landscape's view and fits it to the nest's size. Pointer events on it go to the
 * pan controller; with controls disabled, nothing inside the landscape gets them.
 * Mode "info" shows the landscape as the user sees it, "manifest" edits its framing.
 */
public class LandscapeNest extends Container {
    private final PanController panController = new PanController(this);
    private Landscape landscape;
    private boolean controlsEnabled = true;
    private String mode = "info";

    public LandscapeNest() {
        interactive = true;
        // Every motion reaching the nest goes to the pan controller.
        getOnMotion().add(e -> panController.onMotion(e));
    }

    public void setLandscape(Landscape l) {
        // The old view is detached before the new landscape is stored.
        if (landscape != null) removeChild(landscape.getView());
        landscape = l;
        if (l == null) return;
        // Index 0 keeps the landscape below the nest's other children for drawing and hit tests.
        addChildAt(l.getView(), 0);
        // A NaN width means no size yet; the view is sized on the next setSize.
        if (!Float.isNaN(width)) l.getView().setSize(width, height);
    }

    public Landscape getLandscape() { return landscape; }

    /** A new size fits the landscape again. */
    public void setSize(float w, float h) {
        // The same size is skipped, so the view is not resized again.
        if (w == width && h == height) return;
        width = w;
        height = h;
        if (landscape != null) landscape.getView().setSize(w, h);
    }

    /**
     * With input off the nest is no target itself; with controls also off, nothing here is hit.
     */
    public void setInputEnabled(boolean enabled) { interactive = enabled; }
    public void setControlsEnabled(boolean enabled) { controlsEnabled = enabled; }
    public void setMode(String mode) { this.mode = mode; }
    public String getMode() { return mode; }
    public PanController getPanController() { return panController; }

    @Override
    protected DisplayObject hitTarget(float gx, float gy) {
        if (!visible) return null;
        if (controlsEnabled) return super.hitTarget(gx, gy);
        // Controls off: the nest alone is the target, so the landscape's children get nothing and
        // panning still works.
        return interactive && hitTest(gx, gy) ? this : null;
    }
}
