package rs.lib.mp.task

/** Finishes (with success) once the given task has finished; onFinishCallbackFun runs first. */
open class WaitTask(val task: Task) : Task() {
    var onFinishCallbackFun: (() -> Unit)? = null
    private val listener: (TaskEvent) -> Unit = { onTaskFinish() }

    override fun doStart() {
        // An already finished task completes this one at once, inside start.
        if (task.isFinished) onTaskFinish() else task.onFinishSignal.add(listener)
    }

    override fun doCancel() {
        task.onFinishSignal.remove(listener)
    }

    private fun onTaskFinish() {
        task.onFinishSignal.remove(listener)
        // Succeeds even when the awaited task failed or was cancelled.
        if (!isRunning) return
        onFinishCallbackFun?.invoke()
        done()
    }
}
