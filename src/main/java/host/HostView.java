/*
 * Captures a StageModel's location, the model itself and its moment controller, once, when built.
 */
package host;

import yo.lib.mp.model.location.Location;

public final class HostView {
    public final Location model;
    public final StageModel landscape;
    public final StageModel.MomentController momentController;

    HostView(StageModel stage) {
        model = stage.location();
        landscape = stage;
        momentController = stage.momentController;
    }
}
