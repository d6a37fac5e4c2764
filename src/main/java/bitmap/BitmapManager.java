package bitmap;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/** Registry of live bitmaps, so leaks can be listed after a screen is disposed. */
public final class BitmapManager {
    /**
     * Linked map, so dump lists bitmaps in the order they were added.
     */
    private static final Map<String, Bitmap> items = new LinkedHashMap<>();
    /**
     * A name added again replaces the earlier entry.
     */
    public static synchronized void add(String name, Bitmap bitmap) { items.put(name, bitmap); }

    /** Recycles the bitmap and forgets it. */
    public static synchronized void release(String name) {
        Bitmap b = items.remove(name);
        // An unknown name does nothing.
        if (b != null) b.recycle();
    }

    public static synchronized boolean hasItems() { return !items.isEmpty(); }

    public static synchronized String dump() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Bitmap> e : items.entrySet()) {
            // One line per bitmap, as "name WxH".
            sb.append(e.getKey()).append(' ').append(e.getValue().getWidth()).append('x').append(e.getValue().getHeight()).append('\n');
        }
        return sb.toString();
    }
}
