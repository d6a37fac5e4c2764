package landscape;

import java.io.IOException;
import java.io.InputStream;

import androidx.documentfile.provider.DocumentFile;

import core.AndroidContext;
import storage.DocumentFileUtils;

/**
 * Static helpers only.
 */
public final class LandscapeFiles {
    /** True for a landscape kept as a folder of files (not a single file, not native). */
    public static boolean isDirectory(String landscapeId) {
        DocumentFile f = DocumentFileUtils.getDocumentFile(landscapeId);
        // False when the id resolves to no document.
        return f != null && f.isDirectory();
    }

    /** A file of a folder landscape, whether its id is a file or a document uri; null when there is none. */
    public static byte[] read(String landscapeId, String name) throws IOException {
        DocumentFile dir = DocumentFileUtils.getDocumentFile(landscapeId);
        DocumentFile f = dir == null ? null : DocumentFileUtils.findFile(dir, name);
        // A missing folder or a missing file gives null rather than an exception.
        if (f == null) return null;
        // try-with-resources closes the stream on success and on failure.
        try (InputStream in = AndroidContext.getContext().getContentResolver().openInputStream(f.getUri())) {
            // Reads the whole file into memory.
            return in.readAllBytes();
        }
    }
}
