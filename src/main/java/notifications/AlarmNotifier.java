/*
 * Posts the notification of a ringing alarm on a high-importance channel and removes it again. All
 * alarms share one notification id, so a new show() replaces the current notification and cancel()
 * removes whichever is shown. Tapping the notification opens the main screen with the alarm's id
 * as the "_id" extra. The Snooze and Dismiss actions broadcast state-change intents built by
 * AlarmStateManager. After dispose() clears the context, cancel() does nothing.
 */
package notifications;

import alarm.IntentFactory;
import alarmdb.AlarmInstance;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;
import i18n.Strings;
import java.util.Locale;
import yo.alarm.lib.AlarmStateManager;
import yo.app.R;

/** The notification of a ringing alarm: opens the alarm in the app, or snoozes or dismisses it. */
public class AlarmNotifier {
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL = "alarm";
    private Context context;

    public AlarmNotifier(Context context) {
        this.context = context;
    }

    /**
     * The state number is also the request code, so Snooze (4) and Dismiss (7) stay separate
     * pending intents. FLAG_UPDATE_CURRENT puts the latest alarm's extras into an existing one.
     */
    private PendingIntent stateIntent(AlarmInstance a, String reason, int state) {
        return PendingIntent.getBroadcast(context, state, AlarmStateManager.createStateChangeIntent(context, reason, a, state),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void show(AlarmInstance a) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // The channel is created on every show; creating it again with the same id does not add a
        // second channel.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL, Strings.get("Alarm"), NotificationManager.IMPORTANCE_HIGH));
        PendingIntent open = PendingIntent.getActivity(context, 0, IntentFactory.createMainIntent(context).putExtra("_id", a.id),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A null or empty label falls back to the translated "Alarm". The time is zero-padded with
        // Locale.US digits, so hour 7 and minutes 5 give "07:05".
        Notification n = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_menu)
                .setContentTitle(a.label != null && !a.label.isEmpty() ? a.label : Strings.get("Alarm"))
                .setContentText(String.format(Locale.US, "%02d:%02d", a.hour, a.minutes))
                .setContentIntent(open)
                .setOngoing(true)
                .addAction(new Notification.Action.Builder((Icon) null, Strings.get("Snooze"), stateIntent(a, "SNOOZE_NOTIFICATION", 4)).build())
                .addAction(new Notification.Action.Builder((Icon) null, Strings.get("Dismiss"), stateIntent(a, "DISMISS_NOTIFICATION", 7)).build())
                .build();
        nm.notify(NOTIFICATION_ID, n);
    }

    public void cancel() {
        if (context != null) context.getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
    }

    public void dispose() {
        context = null;
    }
}
