package core;

public class MathUtil {
    public static float sign(float v) {
        return Math.signum(v);
    }

    /** Maps v linearly from [a1, b1] to [a2, b2], unclamped. */
    public static float map(float v, float a1, float b1, float a2, float b2) {
        // For example, map(5, 0, 10, 0, 100) = 50. When a1 equals b1, the result is infinity or
        // NaN.
        return a2 + (v - a1) * (b2 - a2) / (b1 - a1);
    }
}
