/*
 * One point of an Interpolator curve: an x and its value.
 */
package interpolation;

public class InterpolatorPoint {
    public final float x, value;

    public InterpolatorPoint(float x, float value) {
        this.x = x;
        this.value = value;
    }
}
