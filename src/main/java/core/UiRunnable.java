package core;

/** Work for the UI (GL) queue. */
public interface UiRunnable extends Runnable {
}
