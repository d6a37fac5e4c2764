package app.main;

import landscape.LandscapeSurface;
import host.LandscapeHost;
import landscape.Landscape;
import weather.scene.WinterLandscape;
import yo.app.view.AndroidGlView;
import yo.lib.mp.model.landscape.LandscapeInfo;
import yo.lib.mp.model.landscape.LandscapeInfoCollection;

public final class AndroidLandscapeHost extends LandscapeHost {
    private final HostScreen screen;

    public AndroidLandscapeHost(HostScreen screen) {
        super(screen);
        this.screen = screen;
    }

    @Override public AndroidGlView getView() { return screen.getGlView(); }

    /** A picture landscape (made from a photo) is a LandscapeSurface; any other is WinterLandscape, the native one this part holds. */
    @Override
    protected Landscape createLandscape(String landscapeId) {
        // The id must be in the collection, since info is used without a null check.
        LandscapeInfo info = LandscapeInfoCollection.get(landscapeId);
        // The manifest's presence is checked before its type is read; no manifest gives
        // WinterLandscape.
        return info.getHasManifest() && "picture".equals(info.getManifest().getType()) ? new LandscapeSurface() : new WinterLandscape();
    }
}
