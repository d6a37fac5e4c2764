package rs.lib.mp;

/** An error with an id ("error", "loadError", ...) that tasks finish with. */
public class RsError extends RuntimeException {
    private final String id;

    public RsError(String id, String message) {
        super(message);
        this.id = id;
    }

    public RsError(String id, Throwable cause) {
        // A null cause gives a null message.
        super(cause == null ? null : cause.getMessage(), cause);
        this.id = id;
    }
}
