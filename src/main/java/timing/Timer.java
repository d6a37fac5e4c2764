/*
 * A repeating main-thread tick built on a Handler. start cancels any pending tick and resets the
 * count, so a restart begins a fresh run.
 */
package timing;

import android.os.Handler;
import android.os.Looper;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventDispatcher;

/** Dispatches onTick on the main thread every delayMs, repeatCount times (0 = until stop()). */
public class Timer {
    public final EventDispatcher<Event> onTick = new EventDispatcher<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long delayMs;
    private final int repeatCount;
    private int count;
    private final Runnable tick = this::onTick;

    public Timer(long delayMs, int repeatCount) {
        this.delayMs = delayMs;
        this.repeatCount = repeatCount;
    }

    public void start() {
        stop();
        count = 0;
        handler.postDelayed(tick, delayMs);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    private void onTick() {
        count++;
        // With repeatCount 3, ticks 1 and 2 reschedule and tick 3 does not, so three ticks are
        // dispatched.
        if (repeatCount == 0 || count < repeatCount) {
            // Rescheduling happens before dispatch, so a listener that calls stop() cancels the
            // next tick.
            handler.postDelayed(tick, delayMs);
        }
        onTick.dispatch(new Event("tick"));
    }
}
