package buildings;

import java.util.ArrayList;

import landscape.LandscapePart;
import rs.lib.mp.pixi.Container;

/** A house whose windows (named per house) get their own containers, where their light is drawn. */
public class House extends LandscapePart {
    private final ArrayList<String> windows = new ArrayList<>();

    public House(String name, float scale) {
        super(name);
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * Returns the live list, so names added before attach get containers.
     */
    public ArrayList<String> getWindows() { return windows; }

    @Override
    protected void doAttach() {
        for (String w : windows) {
            // Skips names that already have a child, so attaching again adds no duplicate
            // containers.
            if (content.getChildByNameOrNull(w) != null) continue;
            Container c = new Container();
            c.name = w;
            content.addChild(c);
        }
    }
}
