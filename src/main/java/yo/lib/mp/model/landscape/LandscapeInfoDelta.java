package yo.lib.mp.model.landscape;

/** What changed in a LandscapeInfo since its last apply(). */
public final class LandscapeInfoDelta {
    public final LandscapeInfo info;
    /**
     * False in a fresh delta; set when the manifest changed.
     */
    private boolean manifest;

    public LandscapeInfoDelta(LandscapeInfo info) {
        this.info = info;
    }

    public boolean getManifest() {
        return manifest;
    }

    public void setManifest(boolean manifest) {
        this.manifest = manifest;
    }
}
