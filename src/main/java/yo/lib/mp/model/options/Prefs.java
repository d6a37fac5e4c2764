package yo.lib.mp.model.options;

import android.content.Context;
import android.content.SharedPreferences;

import core.AndroidContext;

/** The model's SharedPreferences file; every option, setting and manager state persists here. */
public final class Prefs {
    public static SharedPreferences get() {
        // MODE_PRIVATE limits the file to this app. Every call returns the same "yo_model" file.
        return AndroidContext.getContext().getSharedPreferences("yo_model", Context.MODE_PRIVATE);
    }

    /** Writes an Int, Long, Float, Boolean or String; null removes the key. */
    public static void put(String key, Object value) {
        SharedPreferences.Editor e = get().edit();
        // A type not listed here, such as Double, is stored as its toString() and reads back as a
        // String.
        if (value == null) e.remove(key);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else e.putString(key, value.toString());
        // apply() changes memory at once and writes to disk in the background, reporting no
        // failure.
        e.apply();
    }
}
