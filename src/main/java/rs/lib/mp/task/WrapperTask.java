package rs.lib.mp.task;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Finishes as the wrapped task finishes (same error or cancel). It starts the wrapped task
 * unless it is a watcher, which only waits for a task that someone else starts.
 */
public class WrapperTask extends Task {
    private final Task task;
    private boolean watcher;
    private final Function1<TaskEvent, Unit> listener = e -> {
        onTaskFinish();
        return Unit.INSTANCE;
    };

    public WrapperTask(Task task) {
        this.task = task;
    }

    public void setWatcher(boolean watcher) {
        this.watcher = watcher;
    }

    @Override
    protected void doStart() {
        // An already finished task is mirrored at once without being started.
        if (task.isFinished()) {
            onTaskFinish();
            return;
        }
        task.onFinishSignal.add(listener);
        // A running task is joined, not restarted; a watcher never starts it.
        if (!watcher && !task.isRunning()) {
            task.start();
        }
    }

    @Override
    protected void doCancel() {
        task.onFinishSignal.remove(listener);
        // A watcher leaves the wrapped task running when it is cancelled.
        if (!watcher) {
            task.cancel();
        }
    }

    private void onTaskFinish() {
        task.onFinishSignal.remove(listener);
        if (!isRunning()) {
            return;
        }
        // Mirrors the wrapped outcome: cancel, error or success.
        if (task.isCancelled()) {
            cancel();
        } else if (task.getError() != null) {
            errorFinish(task.getError());
        } else {
            done();
        }
    }
}
