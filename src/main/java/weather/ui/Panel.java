/*
 * Holds location panel items in a container that stays hidden until opened. Each update refreshes
 * every item and stacks it below the one before. Opening shows the panel and refreshes it, while
 * closing only hides it.
 */
package weather.ui;

import java.util.ArrayList;

import rs.lib.mp.pixi.Container;
import rs.lib.mp.ui.Theme;
import yo.lib.mp.model.location.moment.MomentModel;

/** The location panel: items showing the moment model's location, stacked top to bottom. */
public class Panel extends Container {
    public MomentModel momentModel;
    private final ArrayList<PanelItem> items = new ArrayList<>();
    private final Theme theme = new Theme();
    private boolean open;

    /**
     * Starts hidden, so only open() makes it visible.
     */
    public Panel() { visible = false; }
    public Theme getTheme() { return theme; }

    public void addItem(PanelItem item) {
        // The item joins the display list before attach(), which fills it with data once.
        items.add(item);
        addChild(item.getDisplayObject());
        item.attach(this);
    }

    /** Items show the moment model's data again. */
    public void update() {
        float y = 0;
        // Each item is refreshed before its height is read, so a size change moves the items below
        // it: with heights 20 and 30, the items sit at y 0 and 20.
        for (PanelItem i : items) {
            i.update();
            i.getDisplayObject().setY(y);
            y += i.getDisplayObject().getHeight();
        }
    }

    public boolean isOpen() { return open; }

    public void open() {
        open = true;
        visible = true;
        update();
    }

    public void close() {
        open = false;
        visible = false;
    }
}
