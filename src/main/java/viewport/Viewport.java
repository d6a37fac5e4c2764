package viewport;

/** The area of a landscape to keep in view: its centre, a vertical shift and radii, in view pixels. */
public class Viewport {
    /**
     * All values start at 0, and setters store them unchecked.
     */
    private float centerX, centerY, shiftY, radiusX, radiusY;

    public float getCenterX() { return centerX; }
    public void setCenterX(float v) { centerX = v; }
    public float getCenterY() { return centerY; }
    public void setCenterY(float v) { centerY = v; }
    public float getShiftY() { return shiftY; }
    public void setShiftY(float v) { shiftY = v; }
    public float getRadiusX() { return radiusX; }
    public void setRadiusX(float v) { radiusX = v; }
    public void setRadiusY(float v) { radiusY = v; }
}
