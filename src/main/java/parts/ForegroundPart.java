package parts;

import landscape.LandscapePart;

/**
 * Plants from spritePath along the bottom edge: density plants per 100 units of width in a strip of
 * the given height, shifted by offsetX; creatures nearer than distanceLimit pass in front of them.
 */
public class ForegroundPart extends LandscapePart {
    public String spritePath;
    /**
     * These are read on attach; changes made later do not move the content.
     */
    private float density = 1, offsetX, height = 100, distanceLimit = Float.MAX_VALUE;

    public ForegroundPart(String name) { super(name); }
    public void setDensity(float v) { density = v; }
    public void setOffsetX(float v) { offsetX = v; }
    public void setHeight(float v) { height = v; }
    public void setDistanceLimit(float v) { distanceLimit = v; }

    /**
     * Example: view height 2000, height 100 and scale 2 give y 1800; offsetX 10 gives x 20.
     */
    @Override
    protected void doAttach() {
        content.setX(offsetX * getScale());
        content.setY(landscape.getView().getHeight() - height * getScale());
    }
}
