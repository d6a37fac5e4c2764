package controller;

import alarm.MainFragment;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import java.util.Collections;

/** What notifications open on the main screen. */
public class MainController {
    private final MainFragment fragment;

    public MainController(MainFragment fragment) {
        this.fragment = fragment;
    }

    public MainFragment getFragment() {
        return fragment;
    }

    /** Opens the app's store page so that the user updates; the web page when no store app is there. */
    public void openUpdate(String locationId) {
        // requireActivity throws when the fragment is not attached.
        Activity a = fragment.requireActivity();
        String details = "details?id=" + a.getPackageName();
        try {
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + details)));
        } catch (ActivityNotFoundException e) {
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + details)));
        }
    }

    /** Opens the landscapes at the notification's landscape (landscapeId when given) for the location. */
    public void openLandscape(String locationId, String landscapeId, String landscape) {
        // landscapeId wins when non-null; otherwise landscape is used. The location goes in a
        // one-entry map under "locationId".
        fragment.getHostState().openLandscape(landscapeId != null ? landscapeId : landscape, Collections.singletonMap("locationId", locationId));
    }
}
