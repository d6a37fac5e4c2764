package yo.lib.mp.model.landscape.saf;

import androidx.documentfile.provider.DocumentFile;

import storage.DocumentFileUtils;
import storage.StorageSync;
import yo.lib.mp.model.landscape.AcquireNewLandscapeIdTask;

/** Makes the new landscape's document folder in the folder chosen for StorageSync; its uri is the new id. */
public final class AcquireNewSafLandscapeIdTask extends AcquireNewLandscapeIdTask {
    @Override
    protected DocumentFile root() {
        // When this returns null, the parent task finishes with an error.
        return DocumentFileUtils.getDocumentFile(StorageSync.getFolder());
    }
}
