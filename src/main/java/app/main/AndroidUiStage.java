/*
 * Builds the GL view for a host screen, puts its surface beneath the container's other children,
 * and starts loading the UI texture atlas at once. Callers reach the screen and its landscape
 * through the GL view and the atlas through uiAtlas; debug messages go to an optional callback.
 */
package app.main;

import android.view.ViewGroup;

import debug.DebugEvent;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import landscape.Landscape;
import rs.lib.mp.pixi.TextureAtlas;
import rs.lib.mp.pixi.TextureAtlasLoadTask;
import stage.Screen;
import yo.app.view.AndroidGlView;

public final class AndroidUiStage {
    private final AndroidGlView glView;
    private final TextureAtlasLoadTask uiAtlasTask;
    private Function1<DebugEvent, Unit> debugCallback;

    public AndroidUiStage(HostScreen host) {
        glView = new AndroidGlView(host.getContext(), host);
        // Index 0 places the GL surface behind every view added to the container.
        host.getContainer().addView(glView.surfaceView(), 0,
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Loading starts in the constructor; uiAtlas stays null until the task succeeds, and also
        // if it fails.
        uiAtlasTask = new TextureAtlasLoadTask(glView.getRenderer(), "ui", 1);
        uiAtlasTask.start();
    }

    public AndroidUiStage uiFactory() { return this; }

    /** Null until the UI atlas has loaded. */
    public TextureAtlas uiAtlas() { return uiAtlasTask.isSuccess() ? uiAtlasTask.getAtlas() : null; }
    public Landscape getLandscape() { return glView.screen().getLandscape(); }
    public Screen getScreen() { return glView.screen(); }
    public AndroidGlView getGlView() { return glView; }
    public void setDebugCallback(Function1<DebugEvent, Unit> callback) { debugCallback = callback; }
    /**
     * Messages are dropped while no callback is set.
     */
    public void debug(String message) { if (debugCallback != null) debugCallback.invoke(new DebugEvent(message)); }
    public void dispose() { glView.dispose(); }
}
