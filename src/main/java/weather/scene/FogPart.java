package weather.scene;

import landscape.LandscapePart;

/** The fog layer at its distance. */
public class FogPart extends LandscapePart {
    /**
     * The part name is always "fog", whatever the caller wants.
     */
    public FogPart() { super("fog"); }
}
