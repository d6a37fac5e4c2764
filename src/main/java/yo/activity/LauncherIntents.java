/*
 * Tells whether an intent is the launcher's main entry, giving false for null.
 */
package yo.activity;

import android.content.Intent;

public final class LauncherIntents {
    public static boolean isLauncherIntent(Intent intent) {
        return intent != null && Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
    }
}
