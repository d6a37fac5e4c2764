/*
 * Pairs a view manifest with the landscape info it belongs to.
 */
package yo.lib.mp.model.landscape;

/** A view of a landscape, with its manifest. */
public final class LandscapeViewInfo {
    private final LandscapeInfo mainInfo;
    private final LandscapeViewManifest manifest;

    /**
     * Built by LandscapeInfo from its manifest's default view.
     */
    LandscapeViewInfo(LandscapeInfo mainInfo, LandscapeViewManifest manifest) {
        this.mainInfo = mainInfo;
        this.manifest = manifest;
    }

    public LandscapeViewManifest getManifest() {
        return manifest;
    }
}
