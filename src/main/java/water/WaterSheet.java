package water;

import rs.lib.mp.pixi.Texture;

/**
 * One band of waves drawn with a texture: lines lineSpacing apart, size wide around x, skewed and
 * shifted, moving at speed with a cycle of cycleDuration ms; amplitude and alpha follow the weather.
 */
public class WaterSheet implements Cloneable {
    public final Texture texture;
    public int cycleDuration;
    public float shift;
    /**
     * alpha starts at 1; the other fields stay 0 until set.
     */
    private float lineSpacing, skew, pivotY, x, size, speed, depth, amplitude, alpha = 1;

    public WaterSheet(Texture texture) { this.texture = texture; }
    public void setLineSpacing(float v) { lineSpacing = v; }
    public void setSkew(float v) { skew = v; }
    public void setPivotY(float v) { pivotY = v; }
    public void setX(float v) { x = v; }
    public void setSize(float v) { size = v; }
    public void setSpeed(float v) { speed = v; }
    public void setDepth(float v) { depth = v; }
    public void setAmplitude(float v) { amplitude = v; }
    public float getAmplitude() { return amplitude; }
    public void setAlpha(float v) { alpha = v; }
    public float getAlpha() { return alpha; }

    /**
     * Object.clone copies every field. Copies share the texture, but each can change its own
     * numbers.
     */
    WaterSheet copy() {
        try {
            return (WaterSheet) clone();
        } catch (CloneNotSupportedException e) {
            // Not expected, since the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
