package wallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/** Live wallpaper; each engine follows its own wallpaper moment while it lives. */
public class YoWallpaperService extends WallpaperService {
    @Override
    public void onCreate() {
        // The wallpaper may run with no activity started: the model needs the context.
        core.AndroidContext.setContext(this);
        // The context is set before super.onCreate, so anything created there already has it.
        super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
        return new MomentEngine();
    }

    /**
     * One engine per wallpaper instance, such as a preview and the home screen, each with its own
     * moment.
     */
    class MomentEngine extends Engine {
        private WallpaperMoment moment;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            moment = new WallpaperMoment();
        }

        @Override
        public void onDestroy() {
            // Disposed once, then nulled, so a second onDestroy does nothing.
            if (moment != null) moment.dispose();
            moment = null;
            super.onDestroy();
        }
    }
}
