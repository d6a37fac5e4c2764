package rs.lib.mp.ui;

/** Colors a themed control takes. */
public class Theme {
    public int textColor = 0xffffff;
}
