/*
 * Screen owns its child containers and hands them out through getters. Each size or mode change
 * (setSize, enterEditMode, exitEditMode, invalidate, refresh) ends in layout. layout sizes the
 * nest and glass to the screen, pins the controls to the top corners and the bottom bar above the
 * bottom edge, then fires layoutSignal. Edit mode only changes the glass alpha, the night view's
 * visibility and the panel. NightView turns its alarm button's action into its own onAlarmClick
 * signal.
 */
package stage;

import android.view.Gravity;

import rs.lib.mp.ui.ContainerLayoutParams;
import controls.TextLabel;
import landscape.Landscape;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;
import rs.lib.mp.pixi.Container;
import rs.lib.mp.pixi.PixiEnvironment;
import rs.lib.mp.pixi.Quad;
import scene.LandscapeNest;
import weather.ui.Panel;

/**
 * The main GL screen. Bottom to top: the landscape nest, the glass (a quad over the landscape that
 * dims it in edit mode), the overlay (zoom and navigation controls, night view, location panel) and
 * the bottom bar holding the bottom container. layout() places them and fires layoutSignal.
 */
public class Screen extends Container {
    public final Quad glass = new Quad();
    private final LandscapeNest landscapeNest = new LandscapeNest();
    private final Container overlay = new Container(), bottomBar = new Container(), bottomContainer = new Container();
    private final Container zoomControls = new Container(), navigationControls = new Container();
    private final NightView nightView = new NightView();
    private final Hud hud = new Hud();
    private final Signal<Event> layoutSignal = new Signal<>();
    /**
     * Eight units scaled by the screen density: a density of 2 gives 16 px.
     */
    private final float padding = 8 * PixiEnvironment.Companion.getInstance().getScreen().getDensity();

    public Screen() {
        ContainerLayoutParams lp = new ContainerLayoutParams();
        lp.setAlign(Gravity.CENTER_HORIZONTAL);
        bottomContainer.setLayout(lp);
        glass.setAlpha(0);
        zoomControls.name = "zoom";
        navigationControls.name = "navigation";
        addChild(landscapeNest);
        addChild(glass);
        overlay.addChild(zoomControls);
        overlay.addChild(navigationControls);
        overlay.addChild(nightView);
        // The panel is added last, so it draws above the other overlay children.
        overlay.addChild(hud.panel);
        addChild(overlay);
        bottomBar.addChild(bottomContainer);
        addChild(bottomBar);
    }

    public void setLandscape(Landscape l) { landscapeNest.setLandscape(l); }
    public Landscape getLandscape() { return landscapeNest.getLandscape(); }
    /**
     * Same result as getLandscape.
     */
    public Landscape landscape() { return landscapeNest.getLandscape(); }
    public LandscapeNest getLandscapeNest() { return landscapeNest; }
    public Signal<Event> layoutSignal() { return layoutSignal; }
    public Container getBottomContainer() { return bottomContainer; }
    public Container getBottomBar() { return bottomBar; }
    public Container getOverlay() { return overlay; }
    public Container getZoomControls() { return zoomControls; }
    public Container getNavigationControls() { return navigationControls; }
    public float getPadding() { return padding; }
    public NightView nightView() { return nightView; }
    public Hud hud() { return hud; }

    public void setSize(float w, float h) {
        width = w;
        height = h;
        layout();
    }

    /** Edit mode (kind 1 or 2; 2 also hides the night view): the glass dims the landscape and the panel closes. */
    public void enterEditMode(boolean animated, int kind) {
        hud.panel.close();
        glass.setAlpha(0.3f);
        // Kind 2 hides the night view; any other kind leaves it shown.
        nightView.setVisible(kind != 2);
        layout();
    }

    public void exitEditMode(boolean animated) {
        glass.setAlpha(0);
        nightView.setVisible(true);
        layout();
    }

    public void invalidate() { layout(); }

    /** Fits the landscape again and lays the screen out. */
    public void refresh() {
        // While width is NaN the view is not resized, and layout returns at once.
        if (landscape() != null && !Float.isNaN(width)) landscape().getView().setSize(width, height);
        layout();
    }

    private void layout() {
        if (Float.isNaN(width)) return;
        landscapeNest.setSize(width, height);
        glass.setSize(width, height);
        bottomContainer.setWidth(width);
        // validate runs after the width is set so that the bottom container's height is measured
        // before the bottom bar's y uses it.
        bottomContainer.validate();
        // With height 800, a bottom container 100 high and padding 16, the bar sits at y 684.
        bottomBar.setY(height - bottomContainer.getHeight() - padding);
        // The zoom controls align to the right: width 480, controls 100 wide and padding 16 give x
        // 364.
        zoomControls.setX(width - padding - zoomControls.getWidth());
        zoomControls.setY(padding);
        navigationControls.setX(padding);
        navigationControls.setY(padding);
        // Fires after every placement, so listeners see the final positions.
        layoutSignal.fire(new Event("layout"));
    }

    /** Shown at night: the alarm button, and the landscape trial offer. */
    public static class NightView extends Container {
        private final Signal<Object> onAlarmClick = new Signal<>();
        private final TextLabel alarmButton = new TextLabel();
        private LandscapeTrialListener trialListener;

        NightView() {
            alarmButton.name = "alarm";
            alarmButton.init();
            alarmButton.setInteractive(true);
            // The Signal handler is a Kotlin function, so this Java lambda must return
            // Unit.INSTANCE.
            alarmButton.onAction.add(e -> {
                onAlarmClick.fire(e);
                return kotlin.Unit.INSTANCE;
            });
            addChild(alarmButton);
        }

        public void setLandscapeTrialListener(LandscapeTrialListener l) { trialListener = l; }
        public Signal<Object> onAlarmClick() { return onAlarmClick; }
    }

    public interface LandscapeTrialListener {
        void onTrial(String landscapeId, boolean reminder);
    }

    public static class Hud {
        private final Panel panel = new Panel();

        public Panel panel() { return panel; }
    }
}
