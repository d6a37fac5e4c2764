package yo.lib.mp.model.landscape;

import java.io.File;

import androidx.documentfile.provider.DocumentFile;

import rs.lib.mp.RsError;
import rs.lib.mp.task.Task;
import yo.lib.mp.model.options.GeneralSettings;

/** Makes a new empty landscape folder among the authored landscapes; its uri is the new id. */
public class AcquireNewLandscapeIdTask extends Task {
    private String id;

    /** Null until the task succeeds. */
    public String getId() {
        return id;
    }

    @Override
    public void doStart() {
        File root = LandscapeUtils.INSTANCE.getAuthoredLandscapesDir();
        LandscapeUtils.NameAndCounter nc = LandscapeUtils.INSTANCE.findLandscapeName(name -> new File(root, name).exists());
        DocumentFile dir = nc == null ? null : DocumentFile.fromFile(root).createDirectory(nc.getName());
        if (dir == null) {
            errorFinish(new RsError("error", "no landscape folder made in " + root));
            return;
        }
        GeneralSettings.INSTANCE.setSavedAuthorLandscapeCounter(nc.getCounter());
        id = dir.getUri().toString();
        done();
    }
}
