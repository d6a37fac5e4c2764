package yo.lib.mp.model.landscape;

import androidx.documentfile.provider.DocumentFile;

import rs.lib.mp.RsError;
import rs.lib.mp.task.Task;
import yo.lib.mp.model.options.GeneralSettings;

/** Makes a new empty landscape folder in root(), the app's authored landscapes; its uri is the new id. */
public class AcquireNewLandscapeIdTask extends Task {
    private String id;

    /** Null until the task succeeds. */
    public String getId() {
        return id;
    }

    /** The folder the new landscape's folder is made in; null when it is gone. */
    protected DocumentFile root() {
        return DocumentFile.fromFile(LandscapeUtils.INSTANCE.getAuthoredLandscapesDir());
    }

    @Override
    public void doStart() {
        DocumentFile root = root();
        // Names already present in root are skipped. A null nc means no free name was found in the
        // searched range.
        LandscapeUtils.NameAndCounter nc = root == null ? null : LandscapeUtils.INSTANCE.findLandscapeName(name -> root.findFile(name) != null);
        // createDirectory gives null when the folder cannot be made, which is reported below.
        DocumentFile dir = nc == null ? null : root.createDirectory(nc.getName());
        if (dir == null) {
            errorFinish(new RsError("error", "no landscape folder made in " + (root == null ? null : root.getUri())));
            return;
        }
        // The counter is saved only after the folder exists, so a failed attempt leaves the next
        // search starting at the same place.
        GeneralSettings.INSTANCE.setSavedAuthorLandscapeCounter(nc.getCounter());
        // The folder's uri string is the landscape id.
        id = dir.getUri().toString();
        done();
    }
}
