/*
 * Runs a task's body on another ThreadController and reports the outcome on the controller
 * Dispatcher.current() returned at start. An exception becomes an RsError, and a non-RsError
 * exception is wrapped with id "error".
 */
package rs.lib.mp.task;

import core.Dispatcher;
import rs.lib.mp.RsError;
import rs.lib.mp.thread.ThreadController;

/** Runs doRun() on the given thread, then finishes on the thread that started it. */
public abstract class DispatchedTask extends Task {
    private final ThreadController thread;

    public DispatchedTask(ThreadController thread) {
        this.thread = thread;
    }

    protected abstract void doRun();

    @Override
    protected void doStart() {
        ThreadController origin = Dispatcher.current();
        thread.post(() -> {
            // A task that was cancelled before the posted work ran skips doRun entirely.
            if (!isRunning()) {
                return;
            }
            RsError error = null;
            try {
                doRun();
            } catch (RuntimeException e) {
                error = e instanceof RsError ? (RsError) e : new RsError("error", e);
            }
            RsError err = error;
            // execute runs inline when already on the origin thread. A cancel in the meantime
            // makes done be skipped, and errorFinish ignores an already finished task on its own.
            origin.execute(() -> {
                if (err != null) {
                    errorFinish(err);
                } else if (isRunning()) {
                    done();
                }
            });
        });
    }
}
