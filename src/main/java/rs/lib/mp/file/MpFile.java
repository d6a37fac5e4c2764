package rs.lib.mp.file;

import java.io.File;

/** A file on disk. */
public class MpFile extends File {
    /**
     * A relative path resolves against the working directory, as with File.
     */
    public MpFile(String path) {
        super(path);
    }
}
