/*
 * Runs child tasks as one group. Each child's finish signal feeds onChildFinish, which fails the
 * group on a child error or otherwise checks whether every child has finished. Children added
 * before start are started in doStart, and children added while running start at once. An empty
 * group finishes inside start itself.
 */
package rs.lib.mp.task;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Runs its children (added before or during the run) and finishes when all have finished;
 * fails with the first child error, cancelling the others.
 */
public class CompositeTask extends Task {
    private final List<Task> children = new ArrayList<>();
    /**
     * True only inside start, so children that finish synchronously while siblings are still being
     * started cannot complete the group early; the checkComplete after start catches that case.
     */
    private boolean starting;
    private final Function1<TaskEvent, Unit> onChildFinish = e -> {
        onChildFinish(e.getTask());
        return Unit.INSTANCE;
    };

    public void add(Task task) {
        if (children.contains(task)) {
            return;
        }
        children.add(task);
        task.onFinishSignal.add(onChildFinish);
        // A finished child is kept but not restarted, because Task.start would throw for it.
        if (isRunning() && !task.isRunning() && !task.isFinished()) {
            task.start();
        }
    }

    public void remove(Task task) {
        if (children.remove(task)) {
            task.onFinishSignal.remove(onChildFinish);
            checkComplete();
        }
    }

    @Override
    public void start() {
        starting = true;
        try {
            super.start();
        } finally {
            starting = false;
        }
        checkComplete();
    }

    @Override
    protected void doStart() {
        for (Task t : new ArrayList<>(children)) {
            if (!t.isRunning() && !t.isFinished()) {
                t.start();
            }
        }
    }

    @Override
    protected void doCancel() {
        for (Task t : new ArrayList<>(children)) {
            if (!t.isFinished()) {
                // The group is still running during cancel, so without detaching, this child's
                // finish would reach checkComplete and could end the group with done().
                t.onFinishSignal.remove(onChildFinish);
                t.cancel();
            }
        }
    }

    private void onChildFinish(Task child) {
        if (!isRunning()) {
            return;
        }
        if (child.getError() != null) {
            child.onFinishSignal.remove(onChildFinish);
            // Siblings are cancelled first, with their listeners detached, so the group finishes
            // with this child's error.
            doCancel();
            errorFinish(child.getError());
            return;
        }
        checkComplete();
    }

    private void checkComplete() {
        if (starting || !isRunning()) {
            return;
        }
        for (Task t : children) {
            if (!t.isFinished()) {
                return;
            }
        }
        done();
    }
}
