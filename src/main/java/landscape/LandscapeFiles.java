package landscape;

import androidx.documentfile.provider.DocumentFile;

import storage.DocumentFileUtils;

public final class LandscapeFiles {
    /** True for a landscape kept as a folder of files (not a single file, not native). */
    public static boolean isDirectory(String landscapeId) {
        DocumentFile f = DocumentFileUtils.getDocumentFile(landscapeId);
        return f != null && f.isDirectory();
    }
}
