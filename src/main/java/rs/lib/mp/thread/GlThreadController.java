package rs.lib.mp.thread;

import android.os.Looper;

/** The GL thread; with the stand-in renderer it runs on the main looper. */
public class GlThreadController extends ThreadController {
    public GlThreadController() {
        // Without a looper given, work runs on the main looper.
        this(Looper.getMainLooper());
    }

    public GlThreadController(Looper looper) {
        super(looper, "gl");
    }
}
