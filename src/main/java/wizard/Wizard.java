/*
 * Lets the user pick a document tree through the host's native bridge, keeps read and write access
 * to it, stores it as the sync folder and reports the outcome through onFinish.
 */
package wizard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import core.Log;
import host.HostState;
import kotlin.Unit;
import rs.lib.mp.event.EventDispatcher;
import storage.StorageSync;

/** Walks the user through a task; SAVE_LANDSCAPE picks the folder that keeps landscapes. */
public final class Wizard {
    /**
     * Carries the picker's result code to onFinish listeners.
     */
    public static final class Result {
        private final int code;
        public Result(int code) { this.code = code; }

        /** Activity.RESULT_OK or RESULT_CANCELED. */
        public int code() { return code; }
    }

    public final EventDispatcher<Object> onFinish = new EventDispatcher<>();
    private final Fragment fragment;
    private final HostState context;

    public Wizard(Fragment fragment, HostState context) {
        this.fragment = fragment;
        this.context = context;
    }

    public void start(WizardType type) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // Runs when the picker returns, where data is null when the user backs out without
        // choosing.
        context.getNativeBridge().startForResult(intent, (code, data) -> {
            Uri tree = data == null ? null : data.getData();
            if (code == Activity.RESULT_OK && tree != null) {
                try {
                    // A refused permission grant is only logged, and the folder is still stored.
                    fragment.requireContext().getContentResolver().takePersistableUriPermission(tree,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (SecurityException e) {
                    Log.error(e);
                }
                StorageSync.setFolder(tree);
            }
            // A missing tree always reports RESULT_CANCELED; otherwise the picker's own code is
            // passed on, so RESULT_OK with a chosen tree yields RESULT_OK.
            onFinish.dispatch(new Result(tree == null ? Activity.RESULT_CANCELED : code));
            return Unit.INSTANCE;
        });
    }
}
