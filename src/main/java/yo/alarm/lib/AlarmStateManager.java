/*
 * Builds explicit intents that carry an alarm instance id, a new state and a reason back to this
 * receiver. On receipt it writes the state to the store and then broadcasts the reason as
 * deskclock.ALARM_DONE, limited to this app's package.
 */
package yo.alarm.lib;

import alarmdb.AlarmInstance;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Applies alarm state changes to the store and announces them with "deskclock.ALARM_DONE". */
public class AlarmStateManager extends BroadcastReceiver {
    private static final String CHANGE_STATE = "yo.alarm.CHANGE_STATE";

    public static Intent createStateChangeIntent(Context context, String reason, AlarmInstance instance, int state) {
        return new Intent(context, AlarmStateManager.class).setAction(CHANGE_STATE)
                .putExtra("_id", instance.id).putExtra("state", state).putExtra("reason", reason);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!CHANGE_STATE.equals(intent.getAction())) return;
        // A missing id reads as -1 and a missing state as 0, and both are passed on as they are.
        AlarmInstance.setState(context.getContentResolver(), intent.getLongExtra("_id", -1), intent.getIntExtra("state", 0));
        context.sendBroadcast(new Intent("deskclock.ALARM_DONE").setPackage(context.getPackageName())
                .putExtra("reason", intent.getStringExtra("reason")));
    }
}
