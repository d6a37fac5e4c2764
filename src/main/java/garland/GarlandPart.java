package garland;

import landscape.LandscapePart;

/** Garland lights; they are lit while the landscape plays. */
public class GarlandPart extends LandscapePart {
    public GarlandPart(String name) { super(name); }

    @Override
    protected void doPlayChange(boolean play) { if (content != null) content.setAlpha(play ? 1 : 0.5f); }
}
