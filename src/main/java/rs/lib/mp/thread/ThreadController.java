package rs.lib.mp.thread;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** A queue of work on one Looper thread. */
public class ThreadController {
    private final Handler handler;
    private final String name;

    public ThreadController(Looper looper, String name) {
        this.handler = new Handler(looper);
        this.name = name;
    }

    public boolean isThread() {
        // Compares loopers, so a thread without a looper never matches.
        return Looper.myLooper() == handler.getLooper();
    }

    public void checkThread() {
        if (!isThread()) {
            throw new IllegalStateException("Not on " + name + " thread, current=" + Thread.currentThread().getName());
        }
    }

    public void assertThread() {
        // Same check as checkThread.
        checkThread();
    }

    /** Queues the runnable, even when called on this thread. */
    public void post(Runnable r) {
        handler.post(r);
    }

    public void enqueue(Function0<Unit> f) {
        // Posted like post(), even from this thread.
        handler.post(f::invoke);
    }

    /** Runs at once when called on this thread, otherwise queues. */
    public void execute(Runnable r) {
        if (isThread()) {
            // Inline, so the runnable finishes before execute returns.
            r.run();
        } else {
            handler.post(r);
        }
    }
}
