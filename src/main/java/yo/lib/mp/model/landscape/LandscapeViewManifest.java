/*
 * Holds one view's horizon row and sky-mask flag, guarding each setter with its owning manifest's
 * seal check.
 */
package yo.lib.mp.model.landscape;

import org.json.JSONException;
import org.json.JSONObject;

/** A view of a landscape manifest; sealed together with its manifest. */
public final class LandscapeViewManifest {
    private final LandscapeManifest owner;
    /** Photo row of the horizon; -1 when unknown. */
    private int horizonLevel = -1;
    private boolean wasSkyAutoMasked;

    LandscapeViewManifest(LandscapeManifest owner) {
        this.owner = owner;
    }

    public int getHorizonLevel() {
        return horizonLevel;
    }

    public void setHorizonLevel(int horizonLevel) {
        // Throws IllegalStateException while the owner is sealed; wrap the call in modifySealed.
        owner.checkUnsealed();
        this.horizonLevel = horizonLevel;
    }

    public boolean getWasSkyAutoMasked() {
        return wasSkyAutoMasked;
    }

    public void setWasSkyAutoMasked(boolean wasSkyAutoMasked) {
        owner.checkUnsealed();
        this.wasSkyAutoMasked = wasSkyAutoMasked;
    }

    public void modifySealed(Runnable change) {
        // Lifting the seal goes through the owner, so it covers the whole manifest for the length
        // of the change.
        owner.modifySealed(change);
    }

    JSONObject toJson() throws JSONException {
        // An unknown horizon is written as -1.
        return new JSONObject().put("horizonLevel", horizonLevel).put("wasSkyAutoMasked", wasSkyAutoMasked);
    }
}
