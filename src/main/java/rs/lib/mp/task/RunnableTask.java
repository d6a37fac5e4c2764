package rs.lib.mp.task;

import rs.lib.mp.RsError;

/** Runs doRun() synchronously on start; an exception fails the task. */
public abstract class RunnableTask extends Task {
    protected abstract void doRun();

    @Override
    protected void doStart() {
        try {
            doRun();
        } catch (RuntimeException e) {
            errorFinish(e instanceof RsError ? (RsError) e : new RsError("error", e));
            return;
        }
        // doRun may itself finish or cancel the task; done() is skipped then.
        if (isRunning()) {
            done();
        }
    }
}
