package weather.scene;

import landscape.LandscapePart;

/** Where creatures and props live; layered, so its parts are drawn far to near. */
public class LifePart extends LandscapePart {
    /**
     * The name is passed unchanged to the base part.
     */
    public LifePart(String name) { super(name); }
}
