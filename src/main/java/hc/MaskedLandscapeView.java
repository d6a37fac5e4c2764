package hc;

import landscape.Landscape;
import landscape.LandscapeView;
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

    /** A sky mask, one byte per pixel row by row; 255 marks sky. */
    public static class Mask {
        private final byte[] data;
        private final int width, height;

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
