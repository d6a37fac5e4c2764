/*
 * Immutable pair of float bounds, start and end, with no ordering enforced.
 */
package range;

public class Span {
    public final float start, end;

    public Span(float start, float end) {
        this.start = start;
        this.end = end;
    }
}
