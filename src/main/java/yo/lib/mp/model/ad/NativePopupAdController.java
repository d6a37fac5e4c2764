package yo.lib.mp.model.ad;

/** A native ad shown as a popup over the host; the platform subclass owns the views. */
public abstract class NativePopupAdController {
    protected boolean isDisposed;

    public void dispose() {
        // Stays true once set; nothing here clears it.
        isDisposed = true;
    }
}
