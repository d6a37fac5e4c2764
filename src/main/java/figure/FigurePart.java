package figure;

import landscape.LandscapePart;

/** The place of the people figures, at a distance. */
public class FigurePart extends LandscapePart {
    /**
     * The part name is always "figure"; only the distance varies.
     */
    public FigurePart(float distance) {
        super("figure");
        setDistance(distance);
    }
}
