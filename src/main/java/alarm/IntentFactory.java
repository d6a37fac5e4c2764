/*
 * Builds explicit intents that open MainActivity. The deep-link variant adds location id, date and
 * time as string extras under the keys locationId, date and time.
 */
package alarm;

import android.content.Context;
import android.content.Intent;

import yo.activity.MainActivity;

public abstract class IntentFactory {
    public static Intent createMainIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    public static Intent createDeepLinkIntent(Context context, String locationId, String date, String time) {
        Intent intent = createMainIntent(context);
        intent.putExtra("locationId", locationId);
        intent.putExtra("date", date);
        intent.putExtra("time", time);
        return intent;
    }
}
