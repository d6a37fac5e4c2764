package menu;

/** One row of the overflow menu; type 0 regular, 1 separator, 3 buy item, 4 regular. */
public class OverflowMenuItem {
    /**
     * type follows the class comment's codes.
     */
    public final String id;
    public final int type;
    public String title, summary, emoji, iconName, label;
    public boolean useResourceIcon, bold;
    /**
     * long, so a full ARGB value stays positive and distinct from -1. package-private, so only the
     * menu package sets it.
     */
    long backgroundColor = -1, textColor = -1;

    public OverflowMenuItem(String id, int type, String title, String iconName) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.iconName = iconName;
    }

    /** ARGB colour, -1 when unset. */
    public long backgroundColor() {
        return backgroundColor;
    }

    public long textColor() {
        return textColor;
    }

    /** Analytics label of the item. */
    public String getLabel() {
        return label;
    }
}
