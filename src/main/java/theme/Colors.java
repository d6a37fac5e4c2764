package theme;

import yo.app.R;

/**
 * Resource ids; resolve them with a Context to get the colour.
 */
public class Colors {
    /** Colour resource that tints plain menu icons. */
    public static final int iconTint = R.color.icon_tint;
}
