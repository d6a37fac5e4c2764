package parts;

import landscape.LandscapePart;

/** A fixed piece of scenery at a distance; ground pieces are what creatures stand on. */
public class StaticPart extends LandscapePart {
    public boolean isGround;

    /**
     * Only the near distance is set here; isGround starts false.
     */
    public StaticPart(String name, float distance) {
        super(name);
        setDistance(distance);
    }
}
