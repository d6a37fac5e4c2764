/*
 * Works on file-scheme landscape folders: each call returns a task run on the caller's current
 * dispatcher that deletes a folder or writes one file through a temporary copy. folder() turns an
 * id into a java.io.File.
 */
package yo.lib.mp.model.landscape;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import androidx.documentfile.provider.DocumentFile;

import core.Dispatcher;
import core.Log;
import rs.lib.mp.task.DispatchedTask;
import rs.lib.mp.task.Task;
import storage.DocumentFileUtils;

/** Keeps folder landscapes in plain folders (file:// ids); each write replaces the file whole. */
public class LandscapeDiskRepository {
    protected final String logTag;

    public LandscapeDiskRepository(String logTag) {
        this.logTag = logTag;
    }

    public AcquireNewLandscapeIdTask acquireNewId() {
        return new AcquireNewLandscapeIdTask();
    }

    public Task deleteLandscape(String landscapeId) {
        Log.info(logTag, "deleteLandscape: " + landscapeId);
        return new DispatchedTask(Dispatcher.current()) {
            @Override
            public void doRun() {
                File dir = folder(landscapeId);
                File[] files = dir.listFiles();
                // Only top-level entries are removed; if a subfolder remains, the folder delete
                // fails and the task throws.
                if (files != null) for (File f : files) f.delete();
                if (!dir.delete()) throw new IllegalStateException("failed deleting " + dir);
            }
        };
    }

    public Task saveFile(String id, String fileName, String text) {
        // Text is stored as UTF-8 bytes.
        return saveFile(id, text.getBytes(StandardCharsets.UTF_8), fileName, "text/plain");
    }

    public Task saveFile(String id, byte[] data, String fileName, String mimeType) {
        return new DispatchedTask(Dispatcher.current()) {
            @Override
            public void doRun() {
                File file = new File(folder(id), fileName);
                // The data goes to a sibling with .new appended, e.g. mask.png.new, and only the
                // rename touches mask.png, so a failed write leaves the earlier file as it was.
                File temp = new File(file.getPath() + ".new");
                try (FileOutputStream os = new FileOutputStream(temp)) {
                    os.write(data);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                if (!temp.renameTo(file)) throw new IllegalStateException("failed renaming " + temp);
                Log.info(logTag, "saved " + file);
            }
        };
    }

    private static File folder(String id) {
        DocumentFile dir = DocumentFileUtils.getDocumentFile(id);
        // A content-scheme id fails here, as does one that resolves to nothing or to a
        // non-directory document.
        if (dir == null || !dir.isDirectory() || !"file".equals(dir.getUri().getScheme())) {
            throw new IllegalStateException("no landscape folder, id=" + id);
        }
        return new File(dir.getUri().getPath());
    }
}
