/*
 * Holds encoded image bytes with their format. getBytes returns the held array and toByteArray a
 * copy. Equality compares format and contents, while the hash uses contents only, so equal buffers
 * hash alike.
 */
package image;

import java.util.Arrays;

/** Encoded image bytes (JPEG or PNG). */
public final class ImageBuffer {
    public enum Format { JPEG, PNG }
    private final byte[] bytes;
    public final Format format;

    public ImageBuffer(byte[] bytes, Format format) {
        this.bytes = bytes;
        this.format = format;
    }

    public byte[] getBytes() { return bytes; }
    public byte[] toByteArray() { return bytes.clone(); }

    @Override public boolean equals(Object o) {
        return o instanceof ImageBuffer && ((ImageBuffer) o).format == format && Arrays.equals(((ImageBuffer) o).bytes, bytes);
    }

    @Override public int hashCode() { return Arrays.hashCode(bytes); }
}
