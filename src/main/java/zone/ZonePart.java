package zone;

import landscape.LandscapePart;
import range.Span;

/** The area creatures may walk in: a band of y and of distance. */
public class ZonePart extends LandscapePart {
    public Span yRange, distanceRange;

    /**
     * Passes null to LandscapePart; yRange and distanceRange start null.
     */
    public ZonePart() { super(null); }
}
