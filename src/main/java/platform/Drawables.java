package platform;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class Drawables {
    /** A copy of the drawable resource tinted with the colour resource. */
    public static Drawable tinted(Context context, int drawableId, int colorId) {
        // mutate() keeps the tint off other drawables loaded from the same resource, which share
        // state.
        Drawable d = context.getDrawable(drawableId).mutate();
        d.setTint(context.getColor(colorId));
        return d;
    }
}
