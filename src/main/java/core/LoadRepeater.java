package core;

import android.os.Handler;
import android.os.Looper;

/**
 * Retries on the main thread: after reset() the action runs after each interval in turn
 * (seconds); the last interval then repeats until stop().
 */
public class LoadRepeater {
    private final Runnable action;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int[] intervals = {1};
    private int index;
    private final Runnable tick = this::onTick;

    public LoadRepeater(Runnable action) {
        this.action = action;
    }

    public void setIntervals(int[] seconds) {
        this.intervals = seconds;
    }

    public void reset() {
        // Cancels any pending tick first, so that reset never leaves two ticks queued.
        stop();
        index = 0;
        schedule();
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    private void schedule() {
        // An index past the end stays on the last interval, so {1, 5} waits 1, 5, 5, and so on. An
        // empty array throws here.
        int i = Math.min(index, intervals.length - 1);
        handler.postDelayed(tick, intervals[i] * 1000L);
    }

    private void onTick() {
        index++;
        // Reschedules before running the action, so a stop() inside the action cancels the next
        // tick.
        schedule();
        action.run();
    }
}
