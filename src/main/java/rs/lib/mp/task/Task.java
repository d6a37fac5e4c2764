/*
 * Shared state machine for tasks. running is set between doInit and doStart, and finish clears it
 * and sets finished exactly once. So a task starts at most once and ends at most once. Subclasses
 * override the do-hooks, and other tasks observe completion through onFinishSignal.
 */
package rs.lib.mp.task;

import android.os.Bundle;

import rs.lib.mp.RsError;
import rs.lib.mp.event.Signal;

/**
 * A unit of work: start() calls doInit() then doStart(); the task ends with done(),
 * errorFinish(error) or cancel(), each firing onFinishSignal once after doFinish().
 */
public class Task {
    public final Signal<TaskEvent> onFinishSignal = new Signal<>();
    private String name;
    private boolean running;
    private boolean finished;
    private boolean cancelled;
    private RsError error;
    private Bundle extras;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void start() {
        // A finished task cannot be restarted either; a new instance is needed.
        if (running || finished) {
            throw new IllegalStateException("Task already started: " + this);
        }
        doInit();
        // Set before doStart so subclasses that check isRunning inside it, such as RunnableTask
        // and CompositeTask, see true.
        running = true;
        doStart();
    }

    public void cancel() {
        if (finished) {
            return;
        }
        // A task cancelled before start skips doCancel and finishes at once, after which start
        // throws.
        cancelled = true;
        if (running) {
            doCancel();
        }
        finish();
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isSuccess() {
        // Cancellation or an error makes a finished task unsuccessful.
        return finished && !cancelled && error == null;
    }

    public RsError getError() {
        return error;
    }

    public Object getResult() {
        return null;
    }

    public Bundle getExtras() {
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    public void putExtra(String key, float value) {
        getExtras().putFloat(key, value);
    }

    protected void doInit() {
    }

    protected void doStart() {
    }

    protected void doCancel() {
    }

    protected void doFinish(TaskEvent e) {
    }

    /** Finishes with success. */
    public void done() {
        finish();
    }

    public void errorFinish(RsError e) {
        if (finished) {
            return;
        }
        error = e;
        finish();
    }

    private void finish() {
        // finished is set before doFinish and the signal fire, so done, errorFinish or cancel
        // called again from a listener returns here.
        if (finished) {
            return;
        }
        running = false;
        finished = true;
        TaskEvent e = new TaskEvent(this);
        doFinish(e);
        onFinishSignal.fire(e);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + (name == null ? "" : "(" + name + ")");
    }
}
