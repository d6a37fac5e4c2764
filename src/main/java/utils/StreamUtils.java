/*
 * Closes a Closeable, doing nothing for null and swallowing any IOException from close.
 */
package utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
