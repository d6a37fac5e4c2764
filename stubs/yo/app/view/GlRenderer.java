// Stand-in: the GL renderer and its surface; nothing is drawn and no GL thread is started (the GL thread is the main looper).
package yo.app.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

import rs.lib.mp.pixi.MpPixiRenderer;

public class GlRenderer extends MpPixiRenderer {
    public static final class UiManager {
        private final float dpScale;

        UiManager(float dpScale) { this.dpScale = dpScale; }

        /** Pixels per dp. */
        public float getDpScale() { return dpScale; }
    }

    /** The surface the renderer would draw on; pausing and resuming it only pauses the renderer. */
    public static final class Surface extends GLSurfaceView {
        private final GlRenderer renderer;

        public Surface(Context context, GlRenderer renderer) {
            super(context);
            this.renderer = renderer;
        }

        @Override
        public void onResume() { renderer.setPaused(false); }

        @Override
        public void onPause() { renderer.setPaused(true); }
    }

    private final UiManager uiManager;
    public GlRenderer(Context context) { uiManager = new UiManager(context.getResources().getDisplayMetrics().density); }
    public UiManager getUiManager() { return uiManager; }
}
