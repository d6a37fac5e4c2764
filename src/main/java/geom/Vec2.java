/*
 * Two-component float vector kept in an array; each operation returns a new Vec2 and leaves both
 * operands as they were, e.g. (1,2).times(3) gives (3,6).
 */
package geom;

/** 2D vector; plus/minus/times work as Kotlin operators. */
public final class Vec2 {
    public final float[] values;

    public Vec2(float x, float y) {
        values = new float[]{x, y};
    }

    public Vec2(float v) {
        this(v, v);
    }

    public Vec2 plus(Vec2 o) {
        return new Vec2(values[0] + o.values[0], values[1] + o.values[1]);
    }

    public Vec2 minus(Vec2 o) {
        return new Vec2(values[0] - o.values[0], values[1] - o.values[1]);
    }

    public Vec2 times(float k) {
        return new Vec2(values[0] * k, values[1] * k);
    }
}
