package balloon;

import landscape.LandscapePart;

/** Balloons flying over the ground; they keep above maxY (view pixels). */
public class BalloonsPart extends LandscapePart {
    private float maxY;

    public BalloonsPart(String name, String beforeName) { super(name, beforeName); }
    public void setMaxY(float maxY) { this.maxY = maxY; }

    @Override
    protected void doAttach() { content.setHeight(maxY); }
}
