package debug;

import rs.lib.mp.event.Event;

/** A debug notice from the UI stage. */
public class DebugEvent extends Event {
    public final String message;

    public DebugEvent(String message) {
        // The event type is always "debug"; toString prints it before the message.
        super("debug");
        this.message = message;
    }

    @Override
    public String toString() {
        return getType() + ": " + message;
    }
}
