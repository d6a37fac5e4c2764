package rs.lib.mp.file;

import rs.lib.mp.task.Task;

public class FileManager {
    /** File work belongs inside a started task: throws unless the task is running. */
    public static void checkTask(Task task) {
        // Only running passes: an unstarted or finished task throws.
        if (!task.isRunning()) {
            throw new IllegalStateException("File task is not running: " + task);
        }
    }
}
