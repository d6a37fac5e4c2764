/*
 * Owns one screen session. It builds the stage model and view, loads the landscape through a
 * subclass-made LandscapeHost, and drives subclass hooks from start, resume, pause and dispose.
 * The started, loaded, active and disposed flags make repeated or out-of-order calls do nothing.
 * Navigator keeps a stack of pages over home and announces each change through stateChanged, and
 * Feature opens a feature by pushing its page. Ad controllers exist only in hostMode 1 and follow
 * the active and windowStopped state through syncBanner; the guide and splash-ad controllers are
 * made on first request.
 */
package host;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.App;
import core.Dispatcher;
import core.Log;
import guide.GuideController;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventDispatcher;
import rs.lib.mp.event.Signal;
import rs.lib.mp.task.Task;
import rs.lib.mp.thread.GlThreadController;
import rs.lib.mp.thread.ThreadController;
import stage.Screen;
import yo.activity.YoStage;
import yo.app.view.AndroidGlView;
import yo.app.view.ads.NativeSplashAdController;
import yo.lib.mp.model.YoModel;
import yo.lib.mp.model.ad.BannerController;
import yo.lib.mp.model.ad.NativePopupAdController;
import yo.lib.mp.model.landscape.GeoLandscapeBinding;
import yo.lib.mp.model.location.LocationInfoCollection;
import yo.lib.mp.model.location.LocationManager;
import yo.lib.mp.window.edit.EditLandscapeController;
import app.main.AndroidUiStage;

/**
 * The one host state: the stage (screen, landscape, GL thread), its model, the page navigator and
 * the lifecycle that calls the screen's hooks: start() -> onPrepare, initUi, (stage and landscape
 * loaded) setupGlView, onLoaded; resume() -> onResume, onShow, doNotifyLandscapeTrialIfRequired;
 * pause() -> onPause; a minute timer while active -> checkIntentDeadline; dispose().
 */
public abstract class HostState {
    public enum Page { HOME, EDIT_LANDSCAPE, LANDSCAPES, RADAR, SHOT_STORE, VIDEO_CAPTURE, START_WIZARD, SETTINGS, LOCATION_SEARCH, REPORT_WEATHER, WEATHER, SURPRISE }
    public enum WindowMode { REGULAR, EDIT_LANDSCAPE }
    public static boolean isDebug = core.Config.isDebug;

    /** The pages shown over home; Back pops them. */
    public final class Navigator {
        private final ArrayList<Page> pages = new ArrayList<>();
        /**
         * An empty stack means home, so page() never returns null.
         */
        public Page page() { return pages.isEmpty() ? Page.HOME : pages.get(pages.size() - 1); }

        public void push(Page page, Map<String, Object> pageData) {
            Log.info("HostState", "navigator.push " + page + " " + pageData);
            // Pushing the same page twice leaves two entries, each needing its own pop. pageData
            // is only logged here, not kept.
            pages.add(page);
            stateChanged.dispatch(new Event("page"));
        }

        public boolean pop() {
            if (pages.isEmpty()) return false;
            pages.remove(pages.size() - 1);
            stateChanged.dispatch(new Event("page"));
            // Closing the last page in the main app (hostMode 1) asks for a popup ad; other
            // clients never do.
            if (pages.isEmpty() && hostMode() == 1) requestPopupAd();
            return true;
        }

        /** Back closes the top page, except the running landscape editor, which handles Back itself. */
        public boolean handleBack() {
            // Returning false leaves Back to the running editor; its page then closes through the
            // title-change listener set up in the constructor.
            if (page() == Page.EDIT_LANDSCAPE && editLandscapeController.isRunning()) return false;
            return pop();
        }
    }

    /** A feature whose screens are not in this part: opening it puts its page on the navigator. */
    public final class Feature {
        private final Page page;

        Feature(Page page) { this.page = page; }

        public void open() { navigator.push(page, null); }
        public void start() { open(); }

        public void startWizard(StartWizardModel.Source source) {
            navigator.push(page, Collections.singletonMap("source", source));
        }

        /** Radar needs a known location; video capture only runs in the main app. */
        public boolean isAvailable() {
            // Radar counts as available only when the main resolved location id has an entry in
            // LocationInfoCollection.
            if (page == Page.RADAR) return LocationInfoCollection.get(getLocationManager().getMainResolvedId()) != null;
            // Every page other than radar and video capture counts as available.
            return page != Page.VIDEO_CAPTURE || hostMode() == 1;
        }
    }

    public final String clientItem;
    public final EventDispatcher<Event> stateChanged = new EventDispatcher<>();
    /** Fires once the stage and the landscape are loaded and setupGlView has run. */
    public final EventDispatcher<Object> onLoaded = new EventDispatcher<>();
    public final Signal<Object> onShowSignal = new Signal<>();
    public final GlThreadController uiQueue = new GlThreadController();
    public final EditLandscapeController editLandscapeController = new EditLandscapeController(this);
    public final SkyCutoutService landscapeService = new SkyCutoutService();
    public HostView view;
    protected YoStage yoStage;
    protected NativeBridge nativeBridge;
    private final Navigator navigator = new Navigator();
    private final Feature radar = new Feature(Page.RADAR), shotStore = new Feature(Page.SHOT_STORE),
        videoCapture = new Feature(Page.VIDEO_CAPTURE), wizard = new Feature(Page.START_WIZARD);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs every 60 seconds while active. pause removes the queued run, and the active and
     * disposed check stops one that already fired.
     */
    private final Runnable deadlineCheck = new Runnable() {
        public void run() {
            if (!active || disposed) return;
            checkIntentDeadline();
            handler.postDelayed(this, 60_000);
        }
    };
    private App app;
    private AndroidUiStage uiStage;
    private StageModel stageModel;
    private LandscapeHost landscapeHost;
    private GuideController guideController;
    private NativeSplashAdController nativeSplashAdController;
    private BannerController banner;
    private NativePopupAdController nativePopupAdController;
    private WindowMode windowMode = WindowMode.REGULAR;
    /**
     * windowStopped starts true, so a new banner is told the window is stopped until
     * setWindowStopped(false) arrives.
     */
    private boolean started, loaded, active, disposed, busy, windowStopped = true;

    protected HostState(String clientItem) {
        this.clientItem = clientItem;
        // The editor closing by itself (Back, a cancelled pick) closes its page too and shows the
        // selected landscape again; done() pops it first.
        editLandscapeController.getOnTitleChange().add(e -> {
            // Runs on each title change, and only a closed editor whose page is still on top acts.
            // refreshHome(false) pops every page and reloads only if the selected landscape
            // changed.
            if (!editLandscapeController.isOpen() && navigator.page() == Page.EDIT_LANDSCAPE) refreshHome(false);
            // The listener list takes a Kotlin function, so the lambda returns Unit.
            return kotlin.Unit.INSTANCE;
        });
    }

    protected abstract void onPrepare();
    protected abstract void initUi();
    protected abstract void setupGlView();
    protected abstract void onShow();
    protected abstract void onResume();
    protected abstract void onPause();
    protected abstract void checkIntentDeadline();
    protected abstract void doNotifyLandscapeTrialIfRequired();
    protected abstract void requestPopupAd();
    protected abstract BannerController createBannerController();
    protected abstract GuideController createGuideController();
    protected abstract NativePopupAdController createNativePopupAdController();
    protected abstract LandscapeHost createLandscapeHost();
    public abstract boolean isPortrait();

    /** Builds the stage and loads the selected location's landscape. */
    public final void start() {
        // A disposed or already started host ignores start, so these hooks run at most once.
        if (disposed || started) return;
        started = true;
        onPrepare();
        // The StageModel must exist before HostView, which reads its location and moment
        // controller, and both must exist before initUi.
        stageModel = new StageModel(this);
        view = new HostView(stageModel);
        initUi();
        landscapeHost = createLandscapeHost();
        // LandscapeHost calls onStageLoaded only when the load succeeds. After a failed load,
        // loaded stays false and show is never reached from here.
        landscapeHost.load(selectedLandscapeId(), this::onStageLoaded);
    }

    private void onStageLoaded() {
        // A load that finishes after dispose does nothing.
        if (disposed) return;
        setupGlView();
        if (hostMode() == 1) {
            banner = createBannerController();
            banner.start();
            nativePopupAdController = createNativePopupAdController();
            // Syncing right after creation gives the new banner the current active, stopped and
            // orientation state.
            syncBanner();
        }
        loaded = true;
        onLoaded.dispatch(this);
        // Example: start, then resume while loading (no show because loaded is false), then the
        // load ends: show runs here. If the load ends first, resume shows instead.
        if (active) show();
    }

    public final void resume() {
        // Resume needs a started, live host and does nothing while already active, so
        // deadlineCheck is never queued twice.
        if (disposed || !started || active) return;
        active = true;
        syncBanner();
        onResume();
        if (loaded) show();
        // The first deadline check comes a minute after resume.
        handler.postDelayed(deadlineCheck, 60_000);
    }

    /** The fragment's onStart/onStop; with resume/pause this drives the banner's window state. */
    public void setWindowStopped(boolean value) {
        windowStopped = value;
        syncBanner();
    }

    private void syncBanner() {
        if (banner == null) return;
        // The banner counts as paused whenever the host is not active.
        banner.setWindowPaused(!active);
        banner.setWindowStopped(windowStopped);
        banner.setPortraitOrientation(isPortrait());
    }

    private void show() {
        onShow();
        doNotifyLandscapeTrialIfRequired();
    }

    public final void pause() {
        // Pausing an inactive host does nothing, so dispose can call it unconditionally.
        if (!active) return;
        active = false;
        syncBanner();
        handler.removeCallbacks(deadlineCheck);
        onPause();
    }

    /**
     * Tears down what start() built; before start() (init skipped) nothing was built. After a
     * start the screen's own teardown runs first.
     */
    public void dispose() {
        if (disposed) return;
        // Pausing first stops the deadline timer and runs onPause while disposed is still false.
        pause();
        disposed = true;
        if (!started) return;
        if (editLandscapeController.isRunning()) editLandscapeController.dispose();
        if (banner != null) banner.dispose();
        banner = null;
        if (nativePopupAdController != null) nativePopupAdController.dispose();
        nativePopupAdController = null;
        landscapeHost.dispose();
        stageModel.dispose();
        if (uiStage != null) uiStage.dispose();
        if (yoStage != null) yoStage.dispose();
        // The global App is cleared only if it still points at this host's app, so one set by
        // another host stays.
        if (App.getInstance() == app) App.setInstance(null);
    }

    private String selectedLandscapeId() {
        return YoModel.INSTANCE.getLandscapeManager().resolveLandscapeIdForLocationId(getLocationManager().getSelectedId());
    }

    /** Back on home: pages close and the landscape follows the selected location (reloaded when forced). */
    public void refreshHome(boolean force) {
        while (navigator.pop()) ;
        if (!started || disposed) return;
        String id = selectedLandscapeId();
        // Example: the selected location resolves to "b" while "a" is shown, so "b" loads. With
        // the same id and force false, nothing loads.
        if (force || !id.equals(landscapeHost.getLandscapeId())) loadLandscape(id, null);
    }

    public void loadLandscape(String landscapeId, Runnable callback) {
        landscapeHost.load(landscapeId, () -> {
            // Runs only after a successful load. The trial notice is skipped while the host is
            // inactive, and the caller's callback runs after it.
            if (active) doNotifyLandscapeTrialIfRequired();
            if (callback != null) callback.run();
        });
    }

    /** Binds the landscape made by the wizard to the location and shows it. */
    public void saveLandscape(String landscapeId, GeoLandscapeBinding binding) {
        YoModel.INSTANCE.getLandscapeManager().setLandscapeIdForLocationId(binding.locationId, landscapeId);
        // force reloads even when the id is unchanged, so the newly bound landscape is shown
        // afresh.
        refreshHome(true);
    }

    /**
     * Null until start has created the landscape host.
     */
    public Task openTask() { return landscapeHost == null ? null : landscapeHost.getOpenTask(); }

    protected void setApp(App app) {
        this.app = app;
        App.setInstance(app);
    }

    public Navigator navigator() { return navigator; }
    public Navigator backHandler() { return navigator; }
    public Page getPage() { return navigator.page(); }
    public void openLandscapes() { navigator.push(Page.LANDSCAPES, null); }

    public void openLandscape(String landscapeId, Map<String, Object> data) {
        // The caller's map is copied before landscapeId is added, so it is not changed. Null data
        // gives a map holding only landscapeId.
        Map<String, Object> d = data == null ? new HashMap<>() : new HashMap<>(data);
        d.put("landscapeId", landscapeId);
        navigator.push(Page.LANDSCAPES, d);
    }

    public Feature getRadar() { return radar; }
    public Feature getShotStore() { return shotStore; }
    public Feature getVideoCapture() { return videoCapture; }
    public boolean isVideoCaptureAvailable() { return videoCapture.isAvailable(); }
    public Feature getWizardController() { return wizard; }
    public HostState getLocationController() { return this; }
    public LocationManager getLocationManager() { return YoModel.INSTANCE.getLocationManager(); }
    public void setMode(WindowMode mode) { setWindowMode(mode); }

    public void setWindowMode(WindowMode mode) {
        // Setting the mode it already has dispatches nothing.
        if (windowMode == mode) return;
        windowMode = mode;
        stateChanged.dispatch(new Event("windowMode"));
    }

    public void setBusy(boolean value) { busy = value; }

    public GuideController guideController() {
        // Made on first request and kept for later calls.
        if (guideController == null) guideController = createGuideController();
        return guideController;
    }

    public GuideController getGuideController() { return guideController(); }

    public NativeSplashAdController getNativeSplashAdController() {
        if (nativeSplashAdController == null) nativeSplashAdController = new NativeSplashAdController(this);
        return nativeSplashAdController;
    }

    public BannerController getBanner() { return banner; }
    public void setBanner(BannerController value) { banner = value; }
    public NativePopupAdController getNativePopupAdController() { return nativePopupAdController; }
    public void setNativePopupAdController(NativePopupAdController value) { nativePopupAdController = value; }
    public NativeBridge getNativeBridge() { return nativeBridge; }
    public StageModel stageModel() { return stageModel; }
    public StageModel model() { return stageModel; }
    public StageModel getModel() { return stageModel; }
    public LandscapeHost getLandscapeHost() { return landscapeHost; }
    public YoStage stage() { return yoStage; }
    public YoStage getScreenController() { return yoStage; }
    public YoStage getAndroidStage() { return yoStage; }
    /**
     * True only after start and once a subclass has set yoStage.
     */
    public boolean isAndroidStageCreated() { return started && yoStage != null; }
    public AndroidUiStage uiStage() { return uiStage; }

    protected void setUiStage(AndroidUiStage stage) {
        uiStage = stage;
        // yoStage must already be set, since the new stage's screen is handed to it.
        yoStage.setScreen(stage.getScreen());
    }

    /**
     * Needs setUiStage to have run first.
     */
    public AndroidGlView stageView() { return uiStage.getGlView(); }
    public AndroidGlView getGlController() { return stageView(); }
    public GlThreadController glThread() { return uiQueue; }
    public GlThreadController getGlThreadController() { return uiQueue; }
    public GlThreadController getThreadController() { return uiQueue; }
    /**
     * Ready from the moment loading ends until dispose.
     */
    public boolean isGlThreadReady() { return loaded && !disposed; }
    public ThreadController getMainThread() { return Dispatcher.mainThread(); }

    /** 1 is the app's main screen; other clients (wallpaper, dream) are 2. */
    public int hostMode() { return "app".equals(clientItem) ? 1 : 2; }
    public boolean isPreview() { return "preview".equals(clientItem); }
    public boolean isDemo() { return "demo".equals(clientItem); }
    public boolean isUi() { return uiStage != null; }
    public boolean isInitSkipped() { return !started; }
    public boolean isLoaded() { return loaded; }
    public boolean isActive() { return active; }
    public boolean isDisposed() { return disposed; }
}
