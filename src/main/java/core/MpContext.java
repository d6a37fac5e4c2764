/*
 * Wraps a Context and forwards the system screen-on and screen-off broadcasts, received through
 * the application context, to two signals fired with the Intent.
 */
package core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import rs.lib.mp.event.Signal;

/** The platform context: the Android Context plus screen on/off signals. */
public class MpContext {
    public final Context context;
    public final Signal<Object> onScreenOnSignal = new Signal<>();
    public final Signal<Object> onScreenOffSignal = new Signal<>();

    public MpContext(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The filter admits only these two actions, so any action other than screen-on
                // fires the off signal.
                boolean on = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
                (on ? onScreenOnSignal : onScreenOffSignal).fire(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        // Only the first instance made becomes Config.PLATFORM; later ones keep their own signals.
        if (Config.PLATFORM == null) {
            Config.PLATFORM = this;
        }
    }
}
