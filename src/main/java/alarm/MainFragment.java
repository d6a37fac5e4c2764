/*
 * Builds the main host screen, its helper controllers and a menu button, and relays lifecycle,
 * activity-result, permission and back events to them. Intents that arrive before the screen has
 * loaded are queued and replayed once its onLoaded fires. Each routed intent is tracked for its
 * referrer, dispatched by its extras and then passed on to the screen. App indexing runs only
 * while the fragment is started and the screen is loaded, and whichever happens last starts it.
 * The page methods push pages on the screen's navigator, and share turns an async task's result
 * intent into a chooser.
 */
package alarm;

import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import app.main.HostScreen;
import app.main.MainHostScreen;
import controller.DebugController;
import controller.RateController;
import core.Log;
import host.HostState;
import yo.activity.MainActivity;
import yo.host.Host;
import yo.lib.mp.model.YoModel;
import yo.lib.mp.model.landscape.LandscapeInfo;
import yo.lib.mp.model.landscape.LandscapeInfoCollection;
import yo.lib.mp.model.location.LocationManager;

/** The main fragment: creates and drives the main screen and the controllers around it. */
public class MainFragment extends BaseAlarmFragment {
    private MainHostScreen hostScreen;
    private BackStackController backStackController;
    private MainAlarmController mainAlarmController;
    private AppIndexingController appIndexingController;
    private NotificationActionHandler notificationActionHandler;
    private ReferrerTracker referrerTracker;
    private OverflowMenuController overflowMenuController;
    private DebugController debugController;
    private RateController rateController;
    private AppController appController;
    private View menuButton;
    /**
     * Intents received before the host screen is loaded, kept in arrival order until onHostLoaded
     * replays them.
     */
    private final List<Intent> pendingIntents = new ArrayList<>();
    /**
     * started spans onStart to onStop, indexing tells whether appIndexingController is running,
     * and settingsTracked limits the settings tracking to once per fragment instance.
     */
    private boolean started, indexing, settingsTracked;
    private long lastUserInteractionTime = System.currentTimeMillis();

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model load begins here, before onCreateView builds the screen that uses it.
        Host.getInstance().loadModel();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        // The screen is created first because BackStackController is handed it directly.
        hostScreen = new MainHostScreen(this, root);
        backStackController = new BackStackController(hostScreen);
        mainAlarmController = new MainAlarmController(this);
        appIndexingController = new AppIndexingController(this);
        notificationActionHandler = new NotificationActionHandler(this);
        referrerTracker = new ReferrerTracker(this);
        overflowMenuController = new OverflowMenuController(this);
        debugController = new DebugController(this);
        rateController = new RateController(this);
        appController = new AppController(this);
        ImageButton menu = new ImageButton(requireContext());
        menu.setImageResource(android.R.drawable.ic_menu_more);
        menu.setBackground(null);
        menu.setOnClickListener(v -> overflowMenuController.show());
        menuButton = menu;
        // The listener is added before start(), so onHostLoaded still runs if loading finishes
        // within that call.
        hostScreen.onLoaded.add(v -> onHostLoaded());
        hostScreen.start();
        // The menu is added last and sits in the top end corner, drawn over the children at lower
        // indexes, among them the GL surface the stage puts at index 0.
        root.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }

    private void onHostLoaded() {
        hostScreen.onHostLoaded();
        // A copy is iterated so routing cannot disturb the loop; the list is cleared only after
        // every queued intent has been replayed in arrival order.
        for (Intent i : new ArrayList<>(pendingIntents)) route(i);
        pendingIntents.clear();
        // If onStart came before the load, indexing waited until now; if it came after, onStart
        // starts it.
        if (started) startIndexing();
    }

    private void startIndexing() {
        // Both onStart and onHostLoaded may call this, so the flag keeps it to one start per
        // started period.
        if (indexing) return;
        indexing = true;
        appIndexingController.start();
        // The referrer settings are tracked on the first indexing start only, not again after a
        // stop and restart.
        if (!settingsTracked) {
            settingsTracked = true;
            referrerTracker.trackSettings();
        }
    }

    @Override public void onStart() {
        super.onStart();
        started = true;
        hostScreen.setWindowStopped(false);
        // Covers a restart after the screen has already loaded, when onHostLoaded will not run
        // again.
        if (hostScreen.isLoaded()) startIndexing();
    }

    @Override public void onResume() {
        super.onResume();
        hostScreen.resume();
    }

    @Override public void onPause() {
        hostScreen.pause();
        // pauseAlarm runs on every pause, whether or not an alarm intent was handled.
        mainAlarmController.pauseAlarm();
        super.onPause();
    }

    @Override public void onStop() {
        started = false;
        hostScreen.setWindowStopped(true);
        // stop is called only when a start preceded it; the flag is reset either way so the next
        // onStart can start again.
        if (indexing) appIndexingController.stop();
        indexing = false;
        super.onStop();
    }

    @Override public void onDestroyView() {
        // setFinished comes before any teardown; listeners detach and controllers dispose before
        // the host screen, which goes last.
        setFinished(true);
        overflowMenuController.detach();
        notificationActionHandler.detach();
        debugController.getTestController().clear();
        mainAlarmController.dispose();
        backStackController.dispose();
        hostScreen.dispose();
        super.onDestroyView();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The native bridge sees the result first; only results it does not handle reach the
        // default handling.
        if (!hostScreen.getNativeBridge().onActivityResult(requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the screen's own request code is forwarded; results for other codes are ignored
        // here and super is not called.
        if (requestCode == MainHostScreen.PERMISSIONS_REQUEST) hostScreen.onPermissionsResult(permissions, grantResults);
    }

    /** Intents wait until the screen is loaded, then: alarm, notification, deep link; all reach the screen. */
    @Override public void handleIntent(Intent intent) {
        // hostScreen is still null before onCreateView, so intents arriving that early are queued
        // too.
        if (hostScreen == null || !hostScreen.isLoaded()) {
            pendingIntents.add(intent);
            return;
        }
        route(intent);
    }

    /**
     * Extras are checked in priority order: an _id wins over a notification type, which wins over
     * a locationId. An intent with both _id and type is handled only as an alarm, yet the screen
     * receives every intent afterwards.
     */
    private void route(Intent intent) {
        referrerTracker.trackReferrer(intent);
        if (intent.hasExtra("_id")) {
            // Wake mode is turned on before the alarm controller sees the intent.
            prepareAlarm();
            mainAlarmController.handleAlarmIntent(intent);
        } else if (intent.hasExtra(NotificationExtras.TYPE)) {
            notificationActionHandler.handleIntent(intent);
        } else if (intent.getStringExtra("locationId") != null) {
            selectLocation(intent.getStringExtra("locationId"));
        }
        hostScreen.handleIntent(intent);
    }

    private void selectLocation(String locationId) {
        LocationManager lm = Host.getInstance().getModel().getLocationManager();
        while (hostScreen.navigator().pop()) ; // pages close first: closing empties the history
        // Selecting HOME skips the back-stack controller; any other id is reported to it before
        // the location manager changes.
        if (!LocationManager.HOME.equals(locationId)) backStackController.onLocationSelect(locationId, false);
        // The selection is applied to the model before refreshHome reads it.
        lm.selectLocation(locationId, true);
        lm.apply();
        hostScreen.refreshHome(false);
    }

    /** Back: the location history first, then the screen; finish runs when nothing takes it. */
    public void onBackPressed(Runnable finish) {
        // A press the location history consumes stops here; otherwise finish runs only when the
        // screen's callback reports that it did not handle the press.
        if (backStackController.popBackStack()) return;
        hostScreen.checkBackAction(done -> {
            if (!done) finish.run();
            return kotlin.Unit.INSTANCE;
        });
    }

    public void onUserInteraction() { lastUserInteractionTime = System.currentTimeMillis(); }
    public long getLastUserInteractionTime() { return lastUserInteractionTime; }
    @Override public boolean isAlarmActive() { return mainAlarmController.isAlarmServiceRunning(); }
    @Override public void prepareAlarm() { setScreenOn(true); }

    /**
     * Wake mode belongs to the activity, reached through getMainActivity, so the fragment must be
     * attached to a MainActivity.
     */
    @Override public void setScreenOn(boolean on) {
        if (on) getMainActivity().enterWakeMode();
        else getMainActivity().exitWakeMode();
    }

    /**
     * These getters all return the same MainHostScreen, typed for different callers.
     */
    public HostScreen getHostState() { return hostScreen; }
    public HostScreen getHostScreen() { return hostScreen; }
    public MainHostScreen getMainScreen() { return hostScreen; }
    public HostScreen wizardContext() { return hostScreen; }
    /**
     * Throws if the fragment is detached or its activity is not a MainActivity.
     */
    public MainActivity getMainActivity() { return (MainActivity) requireActivity(); }
    public DebugController getDebugController() { return debugController; }
    public RateController getRateController() { return rateController; }
    public AppController getAppController() { return appController; }
    public int getMenuMode() { return hostScreen.hostMode(); }
    public void onOverflowMenuClosed() { Log.info("MainFragment", "overflow menu closed"); }

    public void setMenuVisible(boolean visible) {
        // Does nothing before onCreateView has created the button.
        if (menuButton != null) menuButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void hideMenu() { setMenuVisible(false); }
    public void loadLandscape(String landscapeId, Runnable callback) { hostScreen.loadLandscape(landscapeId, callback); }

    /** Shares the shown landscape. */
    public void share() {
        // Nothing is shared when the selected id has no entry in the collection.
        String id = YoModel.INSTANCE.getLandscapeManager().getSelectedLandscapeId();
        LandscapeInfo info = LandscapeInfoCollection.getOrNull(id);
        if (info == null) return;
        ShareLandscapeTask task = ShareHelper.createShareTask(info);
        // The listener is added before start so a finish during start is still caught; the chooser
        // opens only if the task produced an intent and the fragment is still added.
        task.onFinishSignal.add(e -> {
            Intent intent = task.getIntent();
            if (intent != null && isAdded()) startActivity(Intent.createChooser(intent, null));
            return kotlin.Unit.INSTANCE;
        });
        task.start();
    }

    private void openPage(HostState.Page page) { hostScreen.navigator().push(page, null); }
    public void openSettings() { openPage(HostState.Page.SETTINGS); }
    public void openReportWeather() { openPage(HostState.Page.REPORT_WEATHER); }
    public void openLocationSearch() { openPage(HostState.Page.LOCATION_SEARCH); }
    public void openWeather() { openPage(HostState.Page.WEATHER); }
    /**
     * The help page lives under the model's root domain and opens through the activity.
     */
    public void openHelp() { getMainActivity().openUrl("https://" + YoModel.getRootDomain() + "/help"); }
    /**
     * Market uri for this app's own package name.
     */
    public void openRateApp() { getMainActivity().openUrl("market://details?id=" + requireContext().getPackageName()); }
    /**
     * Opens the system live wallpaper picker with this app's wallpaper service preselected.
     */
    public void openWallpaperSettings() { startActivity(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new android.content.ComponentName(requireContext(), wallpaper.YoWallpaperService.class))); }
}
