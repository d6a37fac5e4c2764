package landscape;

import java.util.ArrayList;
import java.util.List;

import rs.lib.mp.event.EventListener;
import rs.lib.mp.pixi.MpPixiRenderer;
import rs.lib.mp.task.CompositeTask;
import rs.lib.mp.task.Task;
import yo.lib.mp.model.landscape.LandscapeInfo;
import yo.lib.mp.model.landscape.LandscapeInfoDelta;

/**
 * A landscape scene. init() lets the subclass build its view and part tree (doInit), then attaches
 * the tree; setPlay() reaches doPlayChange and every part; info changes arrive in onInfoDelta;
 * dispose() releases the tree.
 */
public abstract class Landscape {
    /**
     * The values orientation() returns.
     */
    public static final int PORTRAIT = 1, LANDSCAPE = 2;

    private LandscapeContext context;
    private MpPixiRenderer renderer;
    private LandscapeInfo info;
    private LandscapeView view;
    private Task uiLoadTask;
    private boolean play, initialised, disposed;
    private final Controller controller = new Controller();
    /**
     * Kept in a field so that doDispose removes the same listener instance that init added.
     */
    private final EventListener<LandscapeInfoDelta> onInfoChange = d -> onInfoDelta(d);

    /** Builds the scene for the landscape that info describes. */
    public void init(LandscapeContext context, MpPixiRenderer renderer, LandscapeInfo info) {
        // init() runs once per instance; a second call throws.
        if (initialised) throw new IllegalStateException("Already initialised");
        this.context = context;
        this.renderer = renderer;
        this.info = info;
        doInit();
        // doInit() must call setView(); otherwise init() throws before anything is attached.
        if (view == null) throw new IllegalStateException("doInit() must set the view");
        // Creates the root container in the view and attaches the whole part tree built by
        // doInit().
        view.getRootPart().attachRoot(this, view);
        initialised = true;
        // The listener is added only once the tree is attached, so onInfoDelta never meets an
        // unattached scene.
        info.onChange.add(onInfoChange);
    }

    public void start() { onStart(); }

    protected void onStart() {
    }

    protected abstract void doInit();

    public void setPlay(boolean play) {
        // A play state set before init() is kept. attach() reads isPlay(), so the parts start in
        // it, but doPlayChange is not called for it.
        if (this.play == play) return;
        this.play = play;
        if (!initialised) return;
        doPlayChange(play);
        view.getRootPart().setPlay(play);
    }

    protected void doPlayChange(boolean play) {
    }

    public boolean isPlay() { return play; }

    public void dispose() {
        // dispose() is idempotent; doDispose() runs at most once.
        if (disposed) return;
        doDispose();
        disposed = true;
    }

    /**
     * An override must call super, or the info listener stays registered and the view stays in
     * place.
     */
    protected void doDispose() {
        if (info != null) info.onChange.remove(onInfoChange);
        if (uiLoadTask != null && uiLoadTask.isRunning()) uiLoadTask.cancel();
        if (view != null) view.dispose();
    }

    /** Called before the view fits itself to a new size; subclasses set the viewport here. */
    protected void applyLayoutOffsets() { view.setViewport(null); }

    /** Adds the tasks that load this landscape's UI to parent. */
    public void loadUiAsync(CompositeTask parent) {
    }

    protected void onInfoDelta(LandscapeInfoDelta delta) {
    }

    /** Sprite groups whose resources the landscape uses. */
    public List<String> getLayers() { return new ArrayList<>(); }
    /**
     * Valid only after init(), since info is null before; an id x gives "landscape/x".
     */
    public String getDirectory() { return "landscape/" + info.getId(); }
    public void setUiLoadTask(Task task) { uiLoadTask = task; }
    public LandscapeContext getContext() { return context; }
    public MpPixiRenderer getRenderer() { return renderer; }
    public LandscapeInfo getInfo() { return info; }
    public LandscapeInfo getModel() { return info; }
    protected void setView(LandscapeView view) { this.view = view; }
    public LandscapeView getView() { return view; }
    public LandscapeView view() { return view; }
    /**
     * Needs the view, so it is valid only after doInit().
     */
    public LandscapePart getLand() { return view.getRootPart(); }
    public Controller getController() { return controller; }

    /** PORTRAIT or LANDSCAPE, from the size the view is shown at. */
    public int orientation() { return view.getViewportHeight() > view.getViewportWidth() ? PORTRAIT : LANDSCAPE; }
    public boolean isInitialised() { return initialised; }
    public boolean isDisposed() { return disposed; }

    /**
     * These are inner classes, so every one of them reaches this landscape's view. There is a
     * single chain of Controller, Input and Gestures per landscape.
     */
    public class Controller {
        private final Input input = new Input();

        public Input getInput() { return input; }
    }

    public class Input {
        private final Gestures gestures = new Gestures();

        public Gestures getGestures() { return gestures; }
    }

    /** Gestures on the landscape: when disabled its view takes no pointer events. */
    public class Gestures {
        /**
         * Needs the view; calling this before doInit() throws.
         */
        public void setEnabled(boolean enabled) { view.setInteractive(enabled); }
    }
}
