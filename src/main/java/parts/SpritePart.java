package parts;

import landscape.LandscapePart;

/** One sprite, placed at x, y (landscape units) with its scale; a solid sprite hides what is behind it. */
public class SpritePart extends LandscapePart {
    public float x, y, scale = 1;
    public boolean solid;

    public SpritePart(String name, float scale) {
        super(name);
        this.scale = scale;
    }

    /**
     * With this constructor scale keeps its default of 1.
     */
    public SpritePart(String name, String beforeName) { super(name, beforeName); }

    @Override
    protected void doAttach() {
        content.setX(x);
        content.setY(y);
        content.setScaleX(scale);
        content.setScaleY(scale);
    }
}
