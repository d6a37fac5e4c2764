/*
 * Each sample id that the platform load returns maps to its caller's callback until the
 * load-complete listener removes it and runs it.
 */
package sound;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntConsumer;

/** Short sounds loaded into an android SoundPool; load reports the load status (0 = success). */
public final class SoundPool {
    private final android.media.SoundPool pool = new android.media.SoundPool.Builder().setMaxStreams(4).build();
    private final Map<Integer, IntConsumer> loading = new HashMap<>();

    public SoundPool() {
        pool.setOnLoadCompleteListener((p, id, status) -> {
            IntConsumer c = loading.remove(id);
            // Ids without a pending callback are ignored, so each callback runs at most once.
            if (c != null) c.accept(status);
        });
    }

    public void load(String path, IntConsumer onLoaded) {
        loading.put(pool.load(path, 1), onLoaded);
    }
}
