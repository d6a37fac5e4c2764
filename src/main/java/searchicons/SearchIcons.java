package searchicons;

/** Drawable ids of the location search icons (platform drawables). */
public final class SearchIcons {
    public static final int geoLocation = android.R.drawable.ic_menu_compass;
    public static final int favorite = android.R.drawable.btn_star_big_on;
    public static final int dragHandle = android.R.drawable.ic_menu_sort_by_size;

    /**
     * Constants only; never instantiated.
     */
    private SearchIcons() {
    }
}
