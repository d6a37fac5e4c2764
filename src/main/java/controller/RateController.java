package controller;

import alarm.MainFragment;
import android.app.AlertDialog;
import android.widget.Toast;
import i18n.Strings;

/** Asks for a star rating first; only five stars go on to the store's rating page. */
public class RateController {
    private final MainFragment fragment;

    public RateController(MainFragment fragment) {
        this.fragment = fragment;
    }

    public void start() {
        String[] stars = {"★", "★★", "★★★", "★★★★", "★★★★★"};
        new AlertDialog.Builder(fragment.requireActivity()).setTitle(Strings.get("Rate the app")).setItems(stars, (dialog, i) -> {
            // The index is zero-based, so 4 is five stars. Any lower rating only shows a thank-you
            // toast.
            if (i == 4) fragment.openRateApp();
            else Toast.makeText(fragment.requireActivity(), Strings.get("Thank you!"), Toast.LENGTH_SHORT).show();
        }).show();
    }
}
