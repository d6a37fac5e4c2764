/*
 * Thin wrappers over android.util.Log: the forms without a tag log under TAG, the others under the
 * caller's tag, and the varargs forms format the message first.
 */
package core;

/** App log; writes through android.util.Log. */
public class Log {
    public static final String TAG = "YoWindow";

    /**
     * Messages without args skip String.format, so a literal % in them is logged as is.
     */
    private static String fmt(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void info(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void info(String tag, String msg, Object... args) {
        android.util.Log.i(tag, fmt(msg, args));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void print(String msg, Object... args) {
        info(fmt(msg, args));
    }

    public static void debug(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg, Object... args) {
        android.util.Log.d(tag, fmt(msg, args));
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void warning(String msg) {
        android.util.Log.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void error(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    /**
     * String.valueOf turns a null message into "null"; the throwable goes along for its stack
     * trace.
     */
    public static void error(Throwable e) {
        android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void severe(String msg) {
        android.util.Log.e(TAG, "SEVERE: " + msg);
    }
}
