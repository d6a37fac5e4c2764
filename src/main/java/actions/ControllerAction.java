package actions;

import android.app.Activity;
import controller.MainController;
import host.HostState;
import rs.lib.mp.event.EventListener;

/** An action a notification starts on the main screen. */
public abstract class ControllerAction {
    protected final MainController controller;
    /** The app was opened for this action only: it closes when the action ends. */
    public boolean closeOnFinish;

    protected ControllerAction(MainController controller) {
        this.controller = controller;
    }

    public abstract void execute();

    /** With closeOnFinish, the activity finishes once the host is back on its home page. */
    protected void closeOnHome() {
        if (!closeOnFinish) return;
        HostState host = controller.getFragment().getHostState();
        // The listener stays registered until the host reaches HOME, then removes itself, so the
        // activity finishes at most once.
        host.stateChanged.add(new EventListener<Object>() {
            @Override
            public void onEvent(Object value) {
                if (host.getPage() != HostState.Page.HOME) return;
                host.stateChanged.remove(this);
                Activity a = controller.getFragment().getActivity();
                // getActivity is null once the fragment is detached; then nothing is finished.
                if (a != null) a.finish();
            }
        });
    }
}
