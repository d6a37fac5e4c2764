package i18n;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/** UI strings; no translations ship, so a string is its own key. */
public class Strings {
    /**
     * Read once when the class loads; a later locale change is not reflected.
     */
    public static boolean isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

    public static String get(String key) {
        return key;
    }

    /** Fills "{0}", "{1}"... with the args. */
    public static String format(String key, Object... args) {
        String s = get(key);
        for (int i = 0; i < args.length; i++) {
            // format("{0} of {1}", 3, 5) gives "3 of 5". A null arg becomes "null", and
            // placeholders without an arg stay as written.
            s = s.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return s;
    }
}
