/*
 * Loads one asset when the task starts by reading every byte from its location, then keeps either
 * an MpFbArmature built from them or the raw bytes for getAsset().
 */
package loader;

import asset.AssetLocation;
import dragonbones.MpFbArmature;
import java.io.InputStream;
import rs.lib.mp.RsError;
import rs.lib.mp.task.Task;

/** Reads an asset's bytes; type "FbArmature" reads them as an armature. */
public class AssetLoadTask extends Task {
    private final AssetLocation location;
    private final String type;
    private Object asset;

    public AssetLoadTask(AssetLocation location, String type) {
        this.location = location;
        this.type = type;
    }

    public Object getAsset() {
        return asset;
    }

    @Override
    protected void doStart() {
        try (InputStream in = location.open()) {
            byte[] bytes = in.readAllBytes();
            asset = "FbArmature".equals(type) ? new MpFbArmature(bytes) : bytes;
        } catch (Exception e) {
            // Any exception, whether from opening, reading or building the armature, ends the task
            // with a loadError.
            errorFinish(new RsError("loadError", e));
            // Returns early so done() is not called after the error finish.
            return;
        }
        done();
    }
}
