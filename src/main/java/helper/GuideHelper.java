/*
 * Forwards attach, start and dispose (as detach) to the host's guide controller. The controller is
 * cast to the Android type when the helper is built, so another type fails there.
 */
package helper;

import android.view.ViewGroup;

import app.main.HostScreen;
import yo.activity.guide.AndroidGuideController;

public final class GuideHelper {
    private final AndroidGuideController controller;
    public GuideHelper(HostScreen host) { controller = (AndroidGuideController) host.guideController(); }
    public void attach(ViewGroup guideHost) { controller.attach(guideHost); }
    public void start() { controller.start(); }
    public void dispose() { controller.detach(); }
}
