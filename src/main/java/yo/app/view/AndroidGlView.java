package yo.app.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import alarmui.AlarmPrompt;
import host.HostState;
import host.LandscapeHost;
import landscape.Landscape;
import rs.lib.mp.pixi.RsMotionEvent;
import stage.Screen;

/** The GL view of a host: surface, renderer and the scene (screen and alarm prompt) drawn on it. */
public final class AndroidGlView {
    private final HostState host;
    private final GlRenderer renderer;
    private final GlRenderer.Surface surface;
    private final Screen screen = new Screen();
    private final AlarmPrompt alarmPrompt = new AlarmPrompt();

    public AndroidGlView(Context context, HostState host) {
        this.host = host;
        renderer = new GlRenderer(context);
        surface = new GlRenderer.Surface(context, renderer);
        // The location panel shows the stage's moment.
        screen.hud().panel().momentModel = host.stageModel().momentModel;
        // Added after momentModel is set, because addItem attaches the item and updates it at
        // once.
        screen.hud().panel().addItem(new weather.ui.ForecastProviderButton());
        // The screen takes the surface's size, on the GL thread.
        surface.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> host.uiQueue.post(() -> {
            if (!host.isDisposed()) screen.setSize(r - l, b - t);
        }));
        // The alarm prompt's buttons lie over the screen, centred again on each layout.
        screen.addChild(alarmPrompt);
        screen.layoutSignal().add(e -> {
            alarmPrompt.layout();
            return kotlin.Unit.INSTANCE;
        });
        // Touches on the surface reach the screen on the GL thread, in surface pixels; the pointer
        // that goes down or up (a second one for 5/6) gives the point, the first pointer is primary.
        surface.setOnTouchListener((v, e) -> {
            int i = e.getActionIndex();
            // Values are copied now because the MotionEvent is recycled once the listener returns.
            RsMotionEvent m = new RsMotionEvent(e.getActionMasked(), e.getX(i), e.getY(i), i == 0);
            host.uiQueue.post(() -> {
                if (!host.isDisposed()) screen.dispatchMotion(m);
            });
            // Every touch is consumed, so views below the surface never receive it.
            return true;
        });
    }

    public GLSurfaceView surfaceView() { return surface; }
    public GlRenderer renderer() { return renderer; }
    public GlRenderer getRenderer() { return renderer; }

    /** The landscape content; reload() builds it again. */
    public LandscapeHost content() { return host.getLandscapeHost(); }
    public Screen screen() { return screen; }

    /** The host mode the landscape is shown in (2: not the app's main screen). */
    public int landscapeContext() { return host.hostMode(); }
    public AndroidGlView getScene() { return this; }
    public AlarmPrompt getAlarmPrompt() { return alarmPrompt; }
    public Landscape getLandscape() { return screen.getLandscape(); }

    public void dispose() {
        // Drawing is paused before the surface leaves its parent. A surface that is already
        // detached is left as it is.
        renderer.setPaused(true);
        if (surface.getParent() != null) ((ViewGroup) surface.getParent()).removeView(surface);
    }
}
