/*
 * Places a flock's container above the ground line when the part attaches.
 */
package parts;

import landscape.LandscapePart;

/** A flock of birdKind flying flightHeight units above groundY. */
public class BirdsPart extends LandscapePart {
    public String birdKind;
    private final float groundY;
    private float flightHeight;

    public BirdsPart(float groundY, String name, String beforeName) {
        super(name, beforeName);
        this.groundY = groundY;
    }

    public void setFlightHeight(float h) { flightHeight = h; }

    /**
     * Runs on attach, so setFlightHeight must come first. For example, groundY 500 and height 200
     * put the container at 300 units, times the vector scale.
     */
    @Override
    protected void doAttach() { content.setY((groundY - flightHeight) * getScale()); }
}
