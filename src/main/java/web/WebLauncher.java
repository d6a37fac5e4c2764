/*
 * Opens a URL in an activity that handles viewing it, starting from the app's stored context; when
 * no such activity exists, the error is only logged.
 */
package web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import core.AndroidContext;
import core.Log;

public class WebLauncher {
    public static void openUrl(String url) {
        try {
            AndroidContext.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Log.error(e);
        }
    }
}
