package yo.lib.mp.model.landscape.saf;

import yo.lib.mp.model.landscape.AcquireNewLandscapeIdTask;

/** A SAF folder is a DocumentFile like a plain one, so the folder is made the same way. */
public final class AcquireNewSafLandscapeIdTask extends AcquireNewLandscapeIdTask {
}
