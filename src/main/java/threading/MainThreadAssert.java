package threading;

import core.Dispatcher;

/**
 * Only checks the thread; it never moves work to the main thread.
 */
public class MainThreadAssert {
    /** Throws IllegalStateException when not called on the main thread. */
    public static void check() {
        Dispatcher.mainThread().checkThread();
    }
}
