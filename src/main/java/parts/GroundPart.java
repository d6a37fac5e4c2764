package parts;

import landscape.LandscapePart;

/** The ground plane from distance to farDistance; hasSnow shows its snow cover. */
public class GroundPart extends LandscapePart {
    public boolean hasSnow;

    /**
     * Both bounds go through the base class setters, near edge first.
     */
    public GroundPart(String name, float distance, float farDistance) {
        super(name);
        setDistance(distance);
        setFarDistance(farDistance);
    }
}
