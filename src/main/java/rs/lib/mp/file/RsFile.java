/*
 * java.io.File built from a path, or from parent and child names.
 */
package rs.lib.mp.file;

import java.io.File;

/** A file on disk. */
public class RsFile extends File {
    public RsFile(String path) {
        super(path);
    }

    public RsFile(String parent, String child) {
        super(parent, child);
    }
}
