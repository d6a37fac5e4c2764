package yo.lib.mp.model.landscape;

/** Landscapes built into the app. WinterLandscape is the one this part holds and the default. */
public final class NativeLandscapeIds {
    public static final String WINTER = "com.yowindow.winter";
    public static final String DEFAULT = WINTER;
    public static final String[] IDS = {WINTER};

    public static boolean contains(String id) {
        // A linear scan. A null id gives false, since equals(null) is false.
        for (String s : IDS) if (s.equals(id)) return true;
        return false;
    }
}
