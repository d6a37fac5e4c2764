package app;

/** Whether an app activity is in the foreground: false until the activity side reports a resume. */
public class AppState {
    /**
     * A plain static field, not volatile: read and write it from one thread.
     */
    private static boolean inForeground;

    public static boolean isInForeground() {
        return inForeground;
    }

    /** Called by the activity: true on resume, false on pause. */
    public static void setInForeground(boolean value) {
        inForeground = value;
    }
}
