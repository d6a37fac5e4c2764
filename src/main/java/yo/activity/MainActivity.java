/*
 * Hosts the main fragment, creating it once and reusing the restored one after recreation, and
 * passes it each incoming intent, Back press and user interaction. It marks the app as in the
 * foreground while resumed and dispatches configuration changes to its listeners. It toggles
 * window flags that keep the screen on over the lock screen and lazily adds a full-size guide
 * layer over the content. It also starts other apps or links, falling back to the store page when
 * an app cannot be opened.
 */
package yo.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import alarm.ConfigurationChangeEvent;
import alarm.MainFragment;
import core.AndroidContext;
import core.Log;
import rs.lib.mp.event.EventDispatcher;
import yo.app.R;
import yo.lib.mp.model.ad.YoAdvertisingAccess;
import yo.lib.mp.model.options.GeneralSettings;
import app.AppState;

/** The start: holds the one main fragment and hands it every intent and Back. */
public class MainActivity extends AppCompatActivity {
    /**
     * Keeps the screen on, shows over the lock screen and turns the screen on; these flags are
     * always added and cleared together.
     */
    private static final int WAKE_FLAGS = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
    public final EventDispatcher<ConfigurationChangeEvent> onConfigurationChange = new EventDispatcher<>();
    private MainFragment fragment;
    private FrameLayout guideHost;
    private boolean wakeMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidContext.setContext(this);
        // A null state means a fresh start rather than a recreation, so only fresh starts add to
        // the session count.
        if (savedInstanceState == null) GeneralSettings.setActivitySessionCount(GeneralSettings.getActivitySessionCount() + 1);
        YoAdvertisingAccess.init(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager has already restored the fragment, so a new one is
        // added only when none exists; commitNow attaches it before handleIntent runs.
        fragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (fragment == null) {
            fragment = new MainFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, fragment).commitNow();
        }
        fragment.handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent() returns the latest intent rather than the one that first
        // started the activity.
        setIntent(intent);
        fragment.handleIntent(intent);
    }

    @Override protected void onResume() {
        // Set before super.onResume and cleared after super.onPause, so the foreground flag covers
        // the whole resumed span.
        AppState.setInForeground(true);
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
        AppState.setInForeground(false);
    }

    public MainFragment getMainFragment() { return fragment; }
    /**
     * The fragment handles Back first and receives finish as the action to run when Back should
     * leave the activity.
     */
    @Override public void onBackPressed() { fragment.onBackPressed(this::finish); }

    @Override public void onUserInteraction() {
        super.onUserInteraction();
        fragment.onUserInteraction();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigurationChange.dispatch(new ConfigurationChangeEvent(newConfig));
    }

    /** Wake mode keeps the screen on and shows the activity over the lock screen (an alarm rings). */
    public void enterWakeMode() {
        wakeMode = true;
        getWindow().addFlags(WAKE_FLAGS);
    }

    public void exitWakeMode() {
        wakeMode = false;
        getWindow().clearFlags(WAKE_FLAGS);
    }

    public boolean isWakeMode() { return wakeMode; }

    /** A layer above the content where the guide shows its cards. */
    public ViewGroup guideHost() {
        // Built once and added to the content frame at full size above the existing views; later
        // calls return the same layer.
        if (guideHost == null) {
            guideHost = new FrameLayout(this);
            ((ViewGroup) findViewById(android.R.id.content)).addView(guideHost,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return guideHost;
    }

    /** Opens the app (at the uri when given); a missing app opens its store page. */
    public void openApp(String packageName, Uri uri) {
        // With a uri, the intent is limited to that package; without one, the launch intent is
        // null when the package is not installed.
        Intent intent = uri != null ? new Intent(Intent.ACTION_VIEW, uri).setPackage(packageName)
            : getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null || !start(intent)) start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public void openUrl(String url) { start(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); }

    /**
     * Returns false instead of throwing when no activity handles the intent, after logging a
     * warning.
     */
    private boolean start(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.warning("no activity for " + intent);
            return false;
        }
    }
}
