package alarmui;

import rs.lib.mp.event.EventDispatcher;

/** The GL scene's alarm prompt; its buttons call select with 1 (snooze) or 2 (dismiss). */
public class AlarmPrompt {
    public final EventDispatcher<AlarmPrompt> onFinish = new EventDispatcher<>();
    public int result;
    private boolean open;

    public boolean isOpen() {
        return open;
    }

    public void open() {
        result = 0;
        open = true;
    }

    public void select(int result) {
        this.result = result;
        close();
    }

    /** Closing an open prompt finishes it; result stays 0 when nothing was selected. */
    public void close() {
        if (!open) return;
        open = false;
        onFinish.dispatch(this);
    }
}
