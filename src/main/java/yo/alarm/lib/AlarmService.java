package yo.alarm.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service that holds a ringing alarm; isRunning tells whether it is alive. */
public class AlarmService extends Service {
    /**
     * Per-process flag, true between onCreate and onDestroy; a new process starts with false.
     */
    private static boolean running;

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
