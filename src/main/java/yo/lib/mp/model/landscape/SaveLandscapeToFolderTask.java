package yo.lib.mp.model.landscape;

import android.net.Uri;

import rs.lib.mp.task.CompositeTask;

/**
 * Writes a folder landscape through the repository: its manifest always, and the photo, mask and
 * .nomedia file when set. A landscape not known yet gets its info here.
 */
public final class SaveLandscapeToFolderTask extends CompositeTask {
    private final LandscapeDiskRepository repository;
    private final String landscapeId;
    private boolean includeNomediaFile;
    private byte[] photoJpg;
    private byte[] maskPng;

    public SaveLandscapeToFolderTask(LandscapeDiskRepository repository, String landscapeId) {
        this.repository = repository;
        this.landscapeId = landscapeId;
    }

    /** .nomedia keeps the photo out of the phone's gallery. */
    public void setIncludeNomediaFile(boolean includeNomediaFile) {
        this.includeNomediaFile = includeNomediaFile;
    }

    public void setPhotoJpg(byte[] photoJpg) {
        this.photoJpg = photoJpg;
    }

    public void setMaskPng(byte[] maskPng) {
        this.maskPng = maskPng;
    }

    @Override
    public void doInit() {
        LandscapeInfo info = LandscapeInfoCollection.getOrNull(landscapeId);
        if (info == null) {
            // A landscape not known yet is named after the last uri segment, e.g.
            // ".../landscapes/landscape5" gives landscape5, and typed picture.
            info = new LandscapeInfo(landscapeId, new LandscapeManifest(Uri.parse(landscapeId).getLastPathSegment(), "picture"));
            // add() also restores any saved trial state for this id.
            LandscapeInfoCollection.add(info);
        }
        // The manifest is always written; the other files only when they are set.
        add(repository.saveFile(landscapeId, "landscape.ywlj", info.getManifest().toJson()));
        if (photoJpg != null) add(repository.saveFile(landscapeId, photoJpg, "photo.jpg", "image/jpeg"));
        if (maskPng != null) add(repository.saveFile(landscapeId, maskPng, "mask.png", "image/png"));
        // Zero bytes: only the file's presence matters.
        if (includeNomediaFile) add(repository.saveFile(landscapeId, new byte[0], ".nomedia", "application/octet-stream"));
    }
}
