package interpolation;

/** Piecewise-linear curve through points given in ascending x; outside them it holds the end values. */
public class Interpolator {
    private final InterpolatorPoint[] points;

    public Interpolator(InterpolatorPoint... points) { this.points = points; }

    public float get(float x) {
        InterpolatorPoint a = points[0];
        if (x <= a.x) return a.value;
        // The first pass meets points[0] itself, which x already exceeds, so this loop never
        // divides by zero there.
        for (InterpolatorPoint b : points) {
            // Between points (0, 0) and (10, 100), x = 4 gives 40.
            if (x <= b.x) return a.value + (b.value - a.value) * (x - a.x) / (b.x - a.x);
            a = b;
        }
        return a.value;
    }
}
