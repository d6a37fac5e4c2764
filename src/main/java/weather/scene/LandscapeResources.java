package weather.scene;

import java.util.ArrayList;
import java.util.List;

import landscape.Landscape;
import landscape.LandscapePart;

/** The resources of a landscape: the sprite groups its parts draw from. */
public class LandscapeResources {
    private final Landscape landscape;
    private boolean ready;

    public LandscapeResources(Landscape landscape) { this.landscape = landscape; }

    public void init() {
        // A second init without dispose in between throws; dispose and then init starts again.
        if (ready) throw new IllegalStateException("Already initialised");
        ready = true;
    }

    /** The distinct sprite groups of the part tree, in tree order. */
    public List<String> getLayers() {
        ArrayList<String> layers = new ArrayList<>();
        // Before init, after dispose or without a view, the list is empty, never null.
        if (ready && landscape.getView() != null) collect(landscape.getView().getRootPart(), layers);
        return layers;
    }

    private static void collect(LandscapePart p, List<String> out) {
        String g = p.getSpriteGroup();
        // A part without a sprite group adds nothing, and a group seen earlier in the tree keeps
        // its first place.
        if (g != null && !out.contains(g)) out.add(g);
        for (LandscapePart c : p.getChildren()) collect(c, out);
    }

    public void dispose() { ready = false; }
}
