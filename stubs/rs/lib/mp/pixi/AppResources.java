// Stand-in: renderer resources shared by the app (the landscape atlas).
package rs.lib.mp.pixi;

public class AppResources {
    private final LandscapeAtlas landscapeAtlas = new LandscapeAtlas();

    public LandscapeAtlas getLandscapeAtlas() { return landscapeAtlas; }
}
