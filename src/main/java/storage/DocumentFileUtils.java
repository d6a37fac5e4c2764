package storage;

import java.io.File;
import java.io.IOException;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import core.AndroidContext;

/** Landscape ids of folder landscapes are folder uris: "file://..." or a SAF "content://..." tree. */
public final class DocumentFileUtils {
    /** Null when the id is no folder uri or the folder is gone. */
    public static DocumentFile getDocumentFile(String id) {
        Uri uri = id == null ? null : Uri.parse(id);
        // A plain path with no scheme, or a null id, yields null.
        if (uri == null || uri.getScheme() == null) return null;
        DocumentFile f;
        // File uris are checked through java.io.File. Content uris must be SAF tree uris.
        if ("file".equals(uri.getScheme())) f = DocumentFile.fromFile(new File(uri.getPath()));
        else if ("content".equals(uri.getScheme())) f = DocumentFile.fromTreeUri(AndroidContext.getContext(), uri);
        else return null;
        return f != null && f.exists() ? f : null;
    }

    public static DocumentFile findFile(DocumentFile dir, String name) {
        return dir.findFile(name);
    }

    /** A new file named name; in a plain folder DocumentFile.createFile would add the type's extension to the name. */
    public static DocumentFile createFile(DocumentFile dir, String mimeType, String name) {
        // SAF folders go through the provider's createFile, which may alter the name.
        if (!"file".equals(dir.getUri().getScheme())) return dir.createFile(mimeType, name);
        File f = new File(dir.getUri().getPath(), name);
        try {
            // Returns false when the file already exists; that existing file is still returned.
            f.createNewFile();
            return DocumentFile.fromFile(f);
        } catch (IOException e) {
            // Null when the file cannot be created.
            return null;
        }
    }
}
