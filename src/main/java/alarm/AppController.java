package alarm;

import android.app.Activity;
import id.HostState;
import java.util.Collections;

/** Opens the in-scene surprises and games; they live on the host's SURPRISE page. */
public class AppController {
    private final MainFragment fragment;
    private String surpriseId;

    public AppController(MainFragment fragment) {
        this.fragment = fragment;
    }

    public Activity getActivity() {
        return fragment.requireActivity();
    }

    public void playFootball() {
        showSurprise("football");
    }

    /** A surprise already on top is not opened again. */
    public void showSurprise(String id) {
        HostState.Navigator navigator = fragment.getHostState().navigator();
        if (navigator.page() == HostState.Page.SURPRISE && id.equals(surpriseId)) return;
        surpriseId = id;
        navigator.push(HostState.Page.SURPRISE, Collections.singletonMap("id", id));
    }
}
