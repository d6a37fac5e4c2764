package app.main;

import id.LandscapeHost;
import landscape.Landscape;
import weather.scene.WinterLandscape;
import yo.app.view.AndroidGlView;

public final class AndroidLandscapeHost extends LandscapeHost {
    private final HostScreen screen;

    public AndroidLandscapeHost(HostScreen screen) {
        super(screen);
        this.screen = screen;
    }

    @Override public AndroidGlView getView() { return screen.getGlView(); }

    /** WinterLandscape is the native landscape this part holds. */
    @Override
    protected Landscape createLandscape(String landscapeId) { return new WinterLandscape(); }
}
