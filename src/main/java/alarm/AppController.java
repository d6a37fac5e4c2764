package alarm;

import android.app.Activity;
import host.HostState;
import java.util.Collections;

/** Opens the in-scene surprises and games; they live on the host's SURPRISE page. */
public class AppController {
    private final MainFragment fragment;

    public AppController(MainFragment fragment) {
        this.fragment = fragment;
    }

    public Activity getActivity() {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        return fragment.requireActivity();
    }

    public void playFootball() {
        showSurprise("football");
    }

    public void showSurprise(String id) {
        // The surprise id is passed as page parameter "id", in an immutable one-entry map.
        fragment.getHostState().navigator().push(HostState.Page.SURPRISE, Collections.singletonMap("id", id));
    }
}
