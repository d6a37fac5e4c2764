/*
 * Base for fragments that host an alarm screen: subclasses handle intents, report whether an alarm
 * is active, prepare the alarm and control the screen, while the base keeps finished and
 * interactive flags that subclasses set through protected setters and others read through final
 * getters.
 */
package alarm;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public abstract class BaseAlarmFragment extends Fragment {
    private boolean finished;
    /**
     * Starts true, unlike finished, which starts false.
     */
    private boolean interactive = true;

    public abstract void handleIntent(Intent intent);

    public abstract boolean isAlarmActive();

    public abstract void prepareAlarm();

    public abstract void setScreenOn(boolean on);

    protected final void setFinished(boolean value) {
        this.finished = value;
    }

    protected final void setInteractive(boolean value) {
        this.interactive = value;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final boolean isInteractive() {
        return this.interactive;
    }
}
