package rs.lib.mp.file;

public class FileUtil {
    /** The extension of the last path segment without the dot, or null when it has none. */
    public static String getExtension(String path) {
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // "a/.rc" and "a.b/c" give null; "x.tar.gz" gives "gz".
        return dot <= slash + 1 ? null : path.substring(dot + 1);
    }
}
