package core;

import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import rs.lib.mp.thread.ThreadController;

/** Thread controllers (one per Looper) and clock. */
public class Dispatcher {
    public static final Dispatcher instance = new Dispatcher();
    /**
     * Guarded by the synchronized forLooper. Entries are never removed, so one controller lives
     * per Looper.
     */
    private static final Map<Looper, ThreadController> controllers = new HashMap<>();
    private static final AtomicInteger counter = new AtomicInteger();

    private static synchronized ThreadController forLooper(Looper looper) {
        ThreadController c = controllers.get(looper);
        if (c == null) {
            // The main Looper is named "main"; others take their thread's name.
            c = new ThreadController(looper, looper == Looper.getMainLooper() ? "main" : looper.getThread().getName());
            controllers.put(looper, c);
        }
        return c;
    }

    public static ThreadController mainThread() {
        return forLooper(Looper.getMainLooper());
    }

    /** The controller of the calling thread; null when that thread has no Looper. */
    public static ThreadController getThread() {
        Looper looper = Looper.myLooper();
        // No controller is created for a thread without a Looper.
        return looper == null ? null : forLooper(looper);
    }

    /** The controller of the calling thread, or the main one when it has no Looper. */
    public static ThreadController current() {
        ThreadController c = getThread();
        return c == null ? mainThread() : c;
    }

    /** Wall clock, ms since epoch (GMT). */
    public static long now() {
        // The wall clock can be changed by the user, so use getTimeMs for intervals.
        return System.currentTimeMillis();
    }

    /** Monotonic ms, for durations. */
    public static long getTimeMs() {
        // elapsedRealtime keeps counting through deep sleep.
        return SystemClock.elapsedRealtime();
    }

    /** A suffix that differs on every call, for temp file names. */
    public static String uniqueSuffix() {
        // The counter keeps two calls in the same millisecond distinct.
        return now() + "_" + counter.incrementAndGet();
    }

    public void assertMainThread() {
        mainThread().checkThread();
    }

    public void post(Runnable r) {
        mainThread().post(r);
    }
}
