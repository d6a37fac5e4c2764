/*
 * onMotion reacts only to the primary pointer and only while the nest has a landscape. A down
 * records the start point. Moves further than SLOP from it turn panning on, and transforming too
 * if it is enabled, then shift the land container by each move's delta. An up or cancel turns both
 * off. When a transform ends in the "manifest" mode, the land point under the nest centre is
 * written to the landscape manifest on the main thread.
 */
package scene;

import android.view.MotionEvent;

import core.Dispatcher;
import landscape.Landscape;
import rs.lib.mp.event.Signal;
import rs.lib.mp.pixi.Container;
import rs.lib.mp.pixi.Point;
import rs.lib.mp.pixi.RsMotionEvent;
import yo.lib.mp.model.landscape.LandscapeInfo;
import yo.lib.mp.model.landscape.LandscapeManifest;

/**
 * Drags the landscape with the primary pointer. Panning starts once the pointer moves past a slop;
 * it slides the land sideways within its bounds, or, with transform enabled, moves it freely
 * (transforming). Both signals fire with the new state.
 */
public class PanController {
    private static final float SLOP = 8;
    public final Signal<Object> panStateSignal = new Signal<>();
    public final Signal<Object> transformingSignal = new Signal<>();
    private final LandscapeNest nest;
    private boolean transformEnabled, panning, transforming, down;
    private float downX, downY, lastX, lastY;

    PanController(LandscapeNest nest) { this.nest = nest; }
    public void setTransformEnabled(boolean enabled) { transformEnabled = enabled; }
    public boolean isPanning() { return panning; }
    public boolean isTransforming() { return transforming; }

    void onMotion(RsMotionEvent e) {
        if (!e.isPrimary() || nest.getLandscape() == null) return;
        if (e.isPointerDown()) {
            down = true;
            downX = lastX = e.getX();
            downY = lastY = e.getY();
        } else if (e.isPointerMove() && down) {
            if (!panning) {
                // A move 5 px right and 5 px down is about 7.07 px from the down point, under
                // SLOP, so nothing moves; lastX/lastY still hold the down point, so the first pan
                // step carries the whole distance moved.
                if (Math.hypot(e.getX() - downX, e.getY() - downY) < SLOP) return;
                setPanning(true);
                if (transformEnabled) setTransforming(true);
            }
            Container land = nest.getLandscape().getLand().getContainer();
            float x = land.getX() + e.getX() - lastX;
            if (transforming) {
                land.setY(land.getY() + e.getY() - lastY);
            } else {
                // Keeps x between 0 and the nest width minus the scaled view width: a nest 1000
                // wide with a view 800 wide at scale 2 gives x in -600..0.
                x = Math.max(Math.min(x, 0), nest.getWidth() - nest.getLandscape().getView().getWidth() * land.getScaleX());
            }
            land.setX(x);
            lastX = e.getX();
            lastY = e.getY();
        } else if (e.isPointerUp() || e.getAction() == MotionEvent.ACTION_CANCEL) {
            down = false;
            if (transforming) {
                setTransforming(false);
                if ("manifest".equals(nest.getMode())) savePivot();
            }
            if (panning) setPanning(false);
        }
    }

    /** The land point now in the middle of the nest becomes the manifest's pivot for this orientation. */
    private void savePivot() {
        Landscape l = nest.getLandscape();
        Point p = new Point(nest.getWidth() / 2, nest.getHeight() / 2);
        // The centre is taken in nest space, moved to global space, then into the land container's
        // space, so the pivot is in land coordinates.
        nest.localToGlobal(p, p);
        l.getLand().getContainer().globalToLocal(p, p);
        Object orientation = l.orientation();
        LandscapeInfo info = l.getInfo();
        // Point, orientation and info are captured now; the manifest edit runs later on the main
        // thread inside modifySealed, and the manifest delta is requested before apply.
        Dispatcher.mainThread().post(() -> {
            LandscapeManifest m = info.getManifest();
            m.modifySealed(() -> {
                LandscapeManifest.OrientationInfo oi = m.getOrientationInfo(orientation);
                if (oi == null) oi = new LandscapeManifest.OrientationInfo();
                oi.pivot = p;
                m.setOrientationInfo(orientation, oi);
            });
            info.requestDelta().setManifest(true);
            info.apply();
        });
    }

    private void setPanning(boolean v) {
        panning = v;
        panStateSignal.fire(v);
    }

    private void setTransforming(boolean v) {
        transforming = v;
        transformingSignal.fire(v);
    }
}
