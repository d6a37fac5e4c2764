package icons;

/** Drawable ids of icons shared by several screens (platform drawables; the app ships no icon art). */
public final class CommonIcons {
    public static final int target = android.R.drawable.ic_menu_mylocation;
    public static final int recent = android.R.drawable.ic_menu_recent_history;
    public static final int airport = android.R.drawable.ic_menu_directions;

    /**
     * Constants only; no instances.
     */
    private CommonIcons() {
    }
}
