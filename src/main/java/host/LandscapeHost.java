package host;

import core.Log;
import kotlin.Unit;
import landscape.Landscape;
import landscape.LandscapeContext;
import rs.lib.mp.task.CompositeTask;
import rs.lib.mp.task.DispatchedTask;
import rs.lib.mp.task.Task;
import telemetry.ErrorLog;
import yo.app.view.AndroidGlView;
import yo.lib.mp.model.landscape.LandscapeInfo;
import yo.lib.mp.model.landscape.LandscapeInfoCollection;
import yo.lib.mp.model.landscape.NativeLandscapeIds;

/** Loads landscapes into the host's screen, one at a time; the new one replaces the old once loaded. */
public abstract class LandscapeHost {
    protected final HostState host;
    private String landscapeId;
    private CompositeTask openTask;
    protected LandscapeHost(HostState host) { this.host = host; }
    public abstract AndroidGlView getView();

    /** The scene for a known landscape id (the default native one when the id is not known). */
    protected abstract Landscape createLandscape(String landscapeId);
    public String getLandscapeId() { return landscapeId; }

    /** The last load, running or finished; null before the first. */
    public Task getOpenTask() { return openTask; }
    public void reload() { if (landscapeId != null) load(landscapeId, null); }

    /** A landscape whose scene is not in this part shows the default native one, with its own info when known. */
    public void load(String id, Runnable callback) {
        // A running load is cancelled, so only the newest load's landscape can reach the screen.
        if (openTask != null && openTask.isRunning()) openTask.cancel();
        // Records the requested id even when the load falls back to the default or fails.
        landscapeId = id;
        // An id without a native scene uses the default scene.
        String sceneId = NativeLandscapeIds.contains(id) ? id : NativeLandscapeIds.DEFAULT;
        // The requested id's own info is used when known, otherwise the default's.
        LandscapeInfo info = LandscapeInfoCollection.get(LandscapeInfoCollection.getOrNull(id) != null ? id : sceneId);
        // Gets the requested id whenever its info is known, even without a native scene.
        Landscape landscape = createLandscape(info.getId());
        CompositeTask task = new CompositeTask();
        task.setName("open landscape " + id);
        openTask = task;
        // Init and the UI load run on the host's GL queue; loadUiAsync receives the composite
        // task.
        task.add(new DispatchedTask(host.uiQueue) {
            protected void doRun() {
                landscape.init(new LandscapeContext(), getView().getRenderer(), info);
                landscape.loadUiAsync(task);
            }
        });
        task.onFinishSignal.addOnce(e -> {
            // Success after the host is disposed takes the failure branch, so the new landscape is
            // disposed rather than shown.
            if (task.isSuccess() && !host.isDisposed()) {
                Landscape old = getView().screen().getLandscape();
                // The old landscape is disposed only after the new one is set, so the screen never
                // holds a disposed landscape.
                getView().screen().setLandscape(landscape);
                if (old != null) old.dispose();
                landscape.start();
                landscape.setPlay(true);
                if (host.uiStage() != null) host.uiStage().debug("landscape loaded: " + id);
                if (callback != null) callback.run();
            } else {
                if (task.getError() != null) ErrorLog.report(task.getError());
                Log.warning("landscape load ended without success: " + id);
                // A load can end before init ran; only an initialised landscape is disposed.
                if (landscape.isInitialised()) landscape.dispose();
            }
            return Unit.INSTANCE;
        });
        task.start();
    }

    public void dispose() {
        if (openTask != null && openTask.isRunning()) openTask.cancel();
        // Only the shown landscape is disposed here. A cancelled load's landscape is handled in
        // its own finish callback.
        Landscape l = getView().screen().getLandscape();
        if (l != null) l.dispose();
    }
}
