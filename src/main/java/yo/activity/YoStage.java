package yo.activity;

import stage.Screen;

/** The stage a host shows: its screen, UI scale and sound volume. */
public final class YoStage {
    /** UI pixels per dp. */
    public final float scale = rs.lib.mp.pixi.PixiEnvironment.Companion.getInstance().getScreen().getDensity();
    private Screen screen;
    private float volume = 1f;
    /**
     * game() and settings() both return this same stage.
     */
    public YoStage game() { return this; }
    public YoStage settings() { return this; }
    public void setScreen(Screen screen) { this.screen = screen; }
    public Screen screen() { return screen; }
    public Screen getScreen() { return screen; }
    public void setVolume(float volume) { this.volume = volume; }
    /**
     * Only the screen is dropped; scale and volume stay.
     */
    public void dispose() { screen = null; }
}
