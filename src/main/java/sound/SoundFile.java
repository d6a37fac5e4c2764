/*
 * A sound path wrapped as a load Task: starting it calls pool.load, and the status callback ends
 * it, done on 0, otherwise errorFinish with an RsError naming status and path.
 */
package sound;

import rs.lib.mp.RsError;
import rs.lib.mp.task.Task;

/** A sound file to load into a pool. */
public class SoundFile {
    private final SoundPool pool;
    private final String path;

    public SoundFile(SoundPool pool, String path) {
        this.pool = pool;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Task createLoadTask() {
        return new Task() {
            @Override
            protected void doStart() {
                pool.load(path, status -> {
                    if (status == 0) done();
                    else errorFinish(new RsError("soundLoad", "status " + status + ": " + path));
                });
            }
        };
    }
}
