package yo.lib.mp.model.ui;

import android.content.Context;
import core.AndroidContext;
import yo.app.R;

/** Maps an icon name to the drawable "ic_<name>", or to the plain placeholder when there is none. */
public class AndroidImages {
    public static final AndroidImages INSTANCE = new AndroidImages();

    public int get(String name) {
        Context c = AndroidContext.getContext();
        // getIdentifier returns 0 when no drawable has that name; the lookup runs on every call.
        int id = c.getResources().getIdentifier("ic_" + name, "drawable", c.getPackageName());
        // An unknown name falls back to ic_menu.
        return id != 0 ? id : R.drawable.ic_menu;
    }
}
