/*
 * Runs an alarm inside the main fragment. handleAlarmIntent or handleAlarmInstance loads the alarm
 * instance, registers a receiver for the alarm-done broadcast, shows a notification on the UI
 * thread and opens the alarm prompt on the GL thread. The prompt's result snoozes or dismisses the
 * alarm by broadcasting a state-change intent, and an alarm-done broadcast closes the prompt and
 * cancels the notification. A one-shot wake timer leaves the activity's wake mode once the system
 * screen timeout passes with no user interaction. The current alarm instance is the shared state:
 * null means no alarm is running, and snooze, dismiss and done each clear it.
 */
package alarm;

import alarmui.AlarmPrompt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import app.main.HostScreen;

import core.Config;

import core.Log;

import telemetry.ErrorLog;

import java.util.concurrent.TimeUnit;

import notifications.AlarmNotifier;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;

import timing.Timer;

import yo.activity.MainActivity;
import yo.alarm.lib.AlarmService;
import yo.alarm.lib.AlarmStateManager;

public class MainAlarmController {
    /**
     * The alarm being shown, or null when none is running.
     */
    private alarmdb.AlarmInstance alarmInstance;
    /**
     * Non-null only while registered, which lets register and unregister be called more than once
     * without effect.
     */
    private BroadcastReceiver alarmDoneReceiver;
    private AlarmNotifier alarmNotifier;
    private final MainFragment fragment;
    /**
     * The running wake timer, or null when none is armed.
     */
    private Timer wakeTimer;
    /**
     * Removes itself from the prompt's onFinish on its first event, so each opening delivers one
     * result.
     */
    private final EventListener promptListener = new EventListener() {
        private void handlePromptResult(final int result) {
            // Does nothing if the fragment has finished or the alarm already ended through snooze,
            // dismiss or done.
            if (MainAlarmController.this.fragment.isFinished()) {
                return;
            }
            if (MainAlarmController.this.alarmInstance == null) {
                return;
            }
            // Result 1 snoozes and closes the activity, and result 2 dismisses; any other value
            // does nothing.
            if (result == 1) {
                MainAlarmController.this.snoozeAlarm("MAIN_DIALOG");
                MainAlarmController.this.requireMainActivity().finish();
            } else if (result == 2) {
                MainAlarmController.this.dismissAlarm("MAIN_DIALOG");
            }
        }

        @Override
        public void onEvent(Object obj) {
            AlarmPrompt prompt = MainAlarmController.this.getRenderHost().getGlView().getScene().getAlarmPrompt();
            prompt.onFinish.remove(this);
            // The result is read here and then handled on the UI thread, because snoozeAlarm and
            // dismissAlarm check for the main thread.
            final int result = prompt.result;
            MainAlarmController.this.logMessage("onAlarmPromptFinish: result=%d", result);
            MainAlarmController.this.requireMainActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    handlePromptResult(result);
                }
            });
        }
    };
    private EventListener wakeTimerListener = new EventListener() {
        public void handleWakeTimerTick(Event ev) {
            // A tick that arrives after stopWakeTimer has cleared the timer is ignored.
            if (MainAlarmController.this.wakeTimer == null) {
                return;
            }
            MainAlarmController.this.logMessage("onWakeTimerTick::onEvent");
            // The timer is stopped before deciding, so the only outcomes are leaving wake mode or
            // re-arming it with the remaining time.
            MainAlarmController.this.stopWakeTimer();
            if (!MainAlarmController.this.requireMainActivity().isWakeMode()) {
                return;
            }
            // idle is the time since the last interaction. With a 60000 ms timeout and
            // 45000 ms idle, the timer is re-armed for 15000 ms.
            long idle = System.currentTimeMillis() - MainAlarmController.this.fragment.getLastUserInteractionTime();
            if (idle >= MainAlarmController.this.screenTimeout) {
                MainAlarmController.this.requireMainActivity().exitWakeMode();
            } else {
                MainAlarmController.this.startWakeTimer(MainAlarmController.this.screenTimeout - idle);
            }
        }

        @Override
        public void onEvent(Object ev) {
            handleWakeTimerTick((Event) ev);
        }
    };
    /**
     * A default that the constructor always replaces.
     */
    private long screenTimeout = 10000;

    public MainAlarmController(MainFragment fragment) {
        this.fragment = fragment;
        this.alarmNotifier = new AlarmNotifier(fragment.getActivity());
        // Reads the system screen-off timeout; when the setting is missing, the -1 default falls
        // back to one minute, or 60000 ms.
        long timeout = Settings.System.getLong(requireMainActivity().getContentResolver(), "screen_off_timeout", -1L);
        timeout = timeout == -1 ? TimeUnit.MINUTES.toMillis(1L) : timeout;
        this.screenTimeout = timeout;
    }

    private void logMessage(String message, Object... args) {
        Log.print("MainAlarmController::" + message, args);
    }

    private void onAlarmDone(Intent intent) {
        logMessage("onAlarmDone: %s", intent.getStringExtra("reason"));
        // The receiver is released even when no alarm is running, so a stray broadcast leaves
        // nothing registered.
        unregisterReceiver();
        if (this.alarmInstance == null) {
            logMessage("onAlarmDone: NO current alarm running!");
            return;
        }
        this.alarmInstance = null;
        // Closing the prompt is posted to the GL thread controller, the same thread that opens it.
        getRenderHost().getThreadController().post(new Runnable() {
            @Override
            public final void run() {
                stopAlarmPlayback();
            }
        });
        this.alarmNotifier.cancel();
        if (requireMainActivity().isWakeMode()) {
            requireMainActivity().exitWakeMode();
        }
    }

    private void registerReceiver() {
        if (this.alarmDoneReceiver != null) {
            return;
        }
        logMessage("registerReceiver");
        this.alarmDoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("deskclock.ALARM_DONE".equals(intent.getAction())) {
                    MainAlarmController.this.onAlarmDone(intent);
                }
            }
        };
        // Registered on the activity; unregisterReceiver releases it through the same fragment's
        // activity.
        Context context = this.fragment.requireActivity();
        context.registerReceiver(this.alarmDoneReceiver, new IntentFilter("deskclock.ALARM_DONE"));
    }

    private void snoozeAlarm(String tag) {
        logMessage("snoozeAlarm: %s", tag);
        // The notification is cancelled and wake mode is left before the snooze intent is sent.
        threading.MainThreadAssert.check();
        this.alarmNotifier.cancel();
        if (requireMainActivity().isWakeMode()) {
            requireMainActivity().exitWakeMode();
        }
        // The intent reads the current instance, so it must be built before the field is cleared
        // on the next line.
        Intent intent = AlarmStateManager.createStateChangeIntent(requireMainActivity().getApplicationContext(), "SNOOZE_" + tag, this.alarmInstance, 4);
        this.alarmInstance = null;
        requireMainActivity().sendBroadcast(intent);
    }

    private void startWakeTimer(long timerMs) {
        logMessage("startWakeTimer: %d sec", timerMs / 1000);
        // Any running timer is stopped first, so at most one wake timer exists.
        stopWakeTimer();
        this.wakeTimer = new Timer(timerMs, 1);
        this.wakeTimer.onTick.add(this.wakeTimerListener);
        this.wakeTimer.start();
    }

    private void stopWakeTimer() {
        if (this.wakeTimer == null) {
            return;
        }
        logMessage("stopWakeTimer");
        this.wakeTimer.stop();
        this.wakeTimer.onTick.remove(this.wakeTimerListener);
        this.wakeTimer = null;
    }

    private void unregisterReceiver() {
        if (this.alarmDoneReceiver == null) {
            return;
        }
        logMessage("unRegisterReceiver");
        this.fragment.getActivity().unregisterReceiver(this.alarmDoneReceiver);
        this.alarmDoneReceiver = null;
    }

    private void stopAlarmPlayback() {
        // Runs on the GL thread and does nothing once the fragment has finished.
        if (this.fragment.isFinished()) {
            return;
        }
        AlarmPrompt alarmPrompt = getRenderHost().getGlView().getScene().getAlarmPrompt();
        if (alarmPrompt.isOpen()) {
            alarmPrompt.close();
        }
    }

    private void dismissAlarm(String tag) {
        logMessage("dismissAlarm()");
        threading.MainThreadAssert.check();
        this.alarmNotifier.cancel();
        // Unlike snooze, dismiss stays in wake mode and arms the timer for the full screen
        // timeout, so inactivity later returns the screen to normal.
        Intent intent = AlarmStateManager.createStateChangeIntent(requireMainActivity().getApplicationContext(), "DISMISS_" + tag, this.alarmInstance, 7);
        this.alarmInstance = null;
        requireMainActivity().sendBroadcast(intent);
        if (requireMainActivity().isWakeMode()) {
            startWakeTimer(this.screenTimeout);
        }
    }

    private MainActivity requireMainActivity() {
        // The cast assumes the fragment is attached to a MainActivity.
        return (MainActivity) this.fragment.getActivity();
    }

    private HostScreen getRenderHost() {
        return this.fragment.getHostScreen();
    }

    /**
     * The receiver is registered even if the instance lookup returns null; it is released later by
     * unregisterReceiver.
     */
    private void handleAlarmStart(long alarmInstanceId) {
        registerReceiver();
        this.alarmInstance = alarmdb.AlarmInstance.getInstance(requireMainActivity().getContentResolver(), alarmInstanceId);
        logMessage("handleAlarmStart(), myAlarmInstance=" + this.alarmInstance + ", alarmInstanceId=" + alarmInstanceId);
        if (this.alarmInstance == null) {
            return;
        }
        // Fails early if there is no GL thread controller to post playback to.
        validation.Preconditions.checkNotNull(getRenderHost().getThreadController(), "GL thread controller is null");
        requireMainActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                showAlarmNotification();
            }
        });
        // When the GL thread is not ready, the error is reported and the prompt is not opened,
        // although the notification is still shown.
        if (!getRenderHost().isGlThreadReady()) {
            ErrorLog.report(new IllegalStateException("GL thread is not ready yet"));
        } else {
            getRenderHost().getThreadController().post(new Runnable() {
                @Override
                public final void run() {
                    startAlarmPlayback();
                }
            });
        }
    }

    private void showAlarmNotification() {
        this.alarmNotifier.show(this.alarmInstance);
    }

    private void startAlarmPlayback() {
        if (this.fragment.isFinished()) {
            return;
        }
        AlarmPrompt prompt = getRenderHost().getGlView().getScene().getAlarmPrompt();
        // The listener is added before open, so a finish raised during opening is not missed.
        prompt.onFinish.add(this.promptListener);
        prompt.open();
    }

    public boolean isAlarmServiceRunning() {
        return AlarmService.isRunning();
    }

    public void finishHostActivity() {
        if (requireMainActivity().isWakeMode()) {
            requireMainActivity().exitWakeMode();
        }
    }

    /**
     * Stops the timer and receiver; a running alarm is snoozed with the tag "PAUSE" and its prompt
     * is closed on the GL thread.
     */
    public void pauseAlarm() {
        stopWakeTimer();
        unregisterReceiver();
        if (this.alarmInstance != null) {
            snoozeAlarm("PAUSE");
            getRenderHost().getThreadController().post(new Runnable() {
                @Override
                public final void run() {
                    stopAlarmPlayback();
                }
            });
        }
    }

    /**
     * Releases the notifier, timer and receiver, but leaves alarmInstance as it is.
     */
    public void dispose() {
        if (Config.isDebug) {
            logMessage("dispose");
        }
        this.alarmNotifier.cancel();
        this.alarmNotifier.dispose();
        stopWakeTimer();
        unregisterReceiver();
    }

    public void handleAlarmIntent(Intent alarmIntent) {
        if (!yo.host.Host.getInstance().isModelLoaded()) {
            throw new IllegalStateException("HostModel is not loaded yet");
        }
        // An intent without "_id" is logged and ignored; because of this check the -1 default
        // below is never used.
        if (!alarmIntent.hasExtra("_id")) {
            logMessage("handleAlarmIntent(), alarm intent has NO alarm instance id");
            return;
        }
        long alarmInstanceId = alarmIntent.getLongExtra("_id", -1L);
        handleAlarmStart(alarmInstanceId);
    }

    public void handleAlarmInstance(alarmdb.AlarmInstance instance) {
        if (!yo.host.Host.getInstance().isModelLoaded()) {
            throw new IllegalStateException("HostModel is not loaded yet");
        }
        // Only the id is used, so the instance is loaded again from the content resolver.
        handleAlarmStart(instance.id);
    }
}
