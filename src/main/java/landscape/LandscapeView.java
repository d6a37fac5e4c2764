package landscape;

import rs.lib.mp.pixi.Container;
import rs.lib.mp.pixi.PixiEnvironment;
import viewport.Viewport;
import yo.lib.mp.model.landscape.LandscapeTransform;
import yo.lib.mp.model.landscape.LandscapeViewInfo;

/**
 * The view of a landscape: holds the root ("land") part, whose container is scaled and panned to
 * fit the view's size. The landscape is landDistance units wide at the vector scale, and
 * width / aspectRatio high.
 */
public class LandscapeView extends Container {
    private final Landscape landscape;
    /**
     * attachRoot creates this part's container regardless of CONTENT_CREATE.
     */
    private final LandscapePart rootPart = new LandscapePart("land", null, LandscapePart.CONTENT_CREATE, null);
    /**
     * By default the land is 1000 by 1000 units.
     */
    private float parallaxX, parallaxY, aspectRatio = 1, pixelRatio = 1, landDistance = 1000;
    private float viewportWidth, viewportHeight;
    private Viewport viewport;
    private boolean toFitViewportWidth;

    public LandscapeView(Landscape landscape) {
        this.landscape = landscape;
        // Starts interactive; Gestures.setEnabled toggles this.
        interactive = true;
    }

    public LandscapePart getRootPart() { return rootPart; }

    /** Largest shifts, in pixels, of the device-tilt parallax. */
    public void setParallaxFactors(float x, float y) {
        parallaxX = x;
        parallaxY = y;
    }

    public void setAspectRatio(float r) { aspectRatio = r; }
    public void setPixelRatio(float r) { pixelRatio = r; }
    public void setLandDistance(float d) { landDistance = d; }

    public float getVectorScale() {
        // With pixelRatio 1 and screen density 2, one unit is 2 pixels, so the default width is
        // 2000.
        return pixelRatio * PixiEnvironment.Companion.getInstance().getScreen().getDensity();
    }

    public float getManifestScale() { return getVectorScale(); }
    public float getScale() { return getVectorScale(); }

    @Override
    public float getWidth() { return landDistance * getVectorScale(); }

    @Override
    public float getHeight() { return getWidth() / aspectRatio; }
    public int getLandscapeWidth() { return Math.round(getWidth()); }
    public int getLandscapeHeight() { return Math.round(getHeight()); }
    public LandscapeViewInfo getLandscapeInfo() { return landscape.getInfo().getDefaultView(); }
    public void setViewport(Viewport viewport) { this.viewport = viewport; }
    public boolean isToFitViewportWidth() { return toFitViewportWidth; }

    public void setToFitViewportWidth(boolean fit) {
        toFitViewportWidth = fit;
        // Refits at once, so calling this with the current value re-fits after a size change.
        fit();
    }

    float getViewportWidth() { return viewportWidth; }
    float getViewportHeight() { return viewportHeight; }

    /** Shows the landscape in a w by h area: the landscape sets its viewport, then the land is fitted. */
    public void setSize(float w, float h) {
        viewportWidth = w;
        viewportHeight = h;
        // The viewport must be set before fit() reads it.
        landscape.applyLayoutOffsets();
        fit();
    }

    /**
     * Scales the land to the view's height (or width when fitting the width) and pans it so the
     * viewport centre is in the middle where the land is larger than the view; a smaller land is
     * centred horizontally and sits on the bottom.
     */
    private void fit() {
        // Does nothing until the view has a positive size and the root part is attached.
        if (viewportWidth <= 0 || viewportHeight <= 0 || rootPart.getContainer() == null) return;
        float w = getWidth(), h = getHeight();
        // Example: a viewport height of 800 over a land height of 1000 gives a scale of 0.8.
        float s = toFitViewportWidth ? viewportWidth / w : viewportHeight / h;
        // A narrow view zooms out until the viewport's horizontal radius fits.
        if (viewport != null && !toFitViewportWidth) s = Math.min(s, viewportWidth / (2 * viewport.getRadiusX()));
        float cx = viewport != null ? viewport.getCenterX() : w / 2;
        // shiftY moves the vertical centre away from the viewport's own centre.
        float cy = viewport != null ? viewport.getCenterY() + viewport.getShiftY() : h / 2;
        LandscapeTransform t = new LandscapeTransform();
        t.scale = s;
        // Example: a width of 400, cx of 1000 and scale 0.8 give -600. That lies within [-1200, 0]
        // for a scaled width of 1600, so it is kept.
        t.getPan().x = place(viewportWidth / 2 - cx * s, w * s, viewportWidth, true);
        t.getPan().y = place(viewportHeight / 2 - cy * s, h * s, viewportHeight, false);
        applyTransform(t);
    }

    private static float place(float p, float size, float area, boolean centre) {
        // Example: a scaled size of 300 in an area of 400 gives 50 when centred, or 100 flush to
        // the bottom.
        if (size <= area) return centre ? (area - size) / 2 : area - size;
        // The clamp keeps the land covering the area, with no gap at either edge.
        return Math.max(area - size, Math.min(0, p));
    }

    public void applyTransform(LandscapeTransform t) {
        // Needs the attached root container; fit() checks this, and other callers must too.
        Container land = rootPart.getContainer();
        land.setScaleX(t.scale);
        land.setScaleY(t.scale);
        land.setX(t.getPan().x);
        land.setY(t.getPan().y);
    }

    void dispose() {
        // Releases the part tree before leaving the parent.
        rootPart.dispose();
        if (getParent() != null) getParent().removeChild(this);
    }
}
