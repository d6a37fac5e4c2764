package landscape;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.IOException;

import core.Dispatcher;
import rs.lib.mp.RsError;
import rs.lib.mp.task.DispatchedTask;
import rs.lib.mp.task.Task;

/** The view of a photo landscape: the photo, loaded by photoLoadTask, and its sky mask. */
public class MaskedLandscapeView extends LandscapeView {
    private Mask mask;
    private Task photoLoadTask;

    public MaskedLandscapeView(Landscape landscape) { super(landscape); }
    public Mask mask() { return mask; }
    public void setMask(Mask mask) { this.mask = mask; }

    /** The photo load while it runs; null otherwise. */
    public Task photoLoadTask() { return photoLoadTask != null && photoLoadTask.isRunning() ? photoLoadTask : null; }

    /**
     * Loads photo.jpg and mask.png from the landscape's folder: the view takes the photo's size (the
     * stand-in renderer draws nothing) and the mask's white pixels become sky.
     */
    public void loadPhoto(String landscapeId) {
        photoLoadTask = new DispatchedTask(Dispatcher.current()) {
            @Override
            protected void doRun() {
                // A missing file reads as null, not an error.
                byte[] photo, png;
                try {
                    photo = LandscapeFiles.read(landscapeId, "photo.jpg");
                    png = LandscapeFiles.read(landscapeId, "mask.png");
                } catch (IOException e) {
                    // Read failures end the task with an RsError.
                    throw new RsError("error", e);
                }
                BitmapFactory.Options o = new BitmapFactory.Options();
                // Only the photo's size is decoded, not its pixels.
                o.inJustDecodeBounds = true;
                if (photo != null) BitmapFactory.decodeByteArray(photo, 0, photo.length, o);
                // An undecodable or missing photo leaves the land size as it was.
                if (o.outWidth > 0 && o.outHeight > 0) {
                    // A 2000 by 1000 photo makes the land 2000 units wide with an aspect ratio of
                    // 2.
                    setLandDistance(o.outWidth);
                    setAspectRatio(o.outWidth / (float) o.outHeight);
                    // Fits the land again, now at the photo's size.
                    setToFitViewportWidth(isToFitViewportWidth());
                }
                Bitmap b = png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
                // A missing or undecodable mask leaves the current mask unchanged.
                if (b == null) return;
                int w = b.getWidth(), h = b.getHeight();
                int[] px = new int[w * h];
                b.getPixels(px, 0, w, 0, 0, w, h);
                byte[] data = new byte[w * h];
                // Only the red channel is read: red 128 becomes sky (255) and red 127 becomes 0.
                for (int i = 0; i < px.length; i++) data[i] = Color.red(px[i]) > 127 ? (byte) 255 : 0;
                // The mask is published only once it is fully built.
                mask = new Mask(data, w, h);
            }
        };
        photoLoadTask.start();
    }

    /** A sky mask, one byte per pixel row by row; 255 marks sky. */
    public static class Mask {
        private final byte[] data;
        private final int width, height;

        /**
         * data holds width * height bytes, row by row. The array is stored, not copied.
         */
        public Mask(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }

        public byte[] data() { return data; }
        public int width() { return width; }
        public int height() { return height; }
    }
}
