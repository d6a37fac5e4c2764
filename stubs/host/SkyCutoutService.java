// Stand-in: the native sky cutout editor; in each column it marks as sky the sky-coloured pixels from the top down (or hands the given mask back unchanged).
package host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

import core.Dispatcher;
import image.ImageBuffer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class SkyCutoutService {
    public void openSkyCutout(String landscapeId, ImageBuffer photoJpg, ImageBuffer mask, Function2<ImageSource.Action, ImageBuffer, Unit> callback) {
        Dispatcher.mainThread().post(() -> callback.invoke(ImageSource.Action.DONE, mask != null ? mask : cut(photoJpg)));
    }

    /** White (sky) from each column's top down to its first pixel that does not look like sky; transparent below. */
    private static ImageBuffer cut(ImageBuffer photo) {
        Bitmap b = BitmapFactory.decodeByteArray(photo.getBytes(), 0, photo.getBytes().length);
        if (b == null) return null;
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        for (int x = 0; x < w; x++) {
            boolean sky = true;
            for (int i = x; i < px.length; i += w) {
                sky = sky && isSky(px[i]);
                px[i] = sky ? Color.WHITE : Color.TRANSPARENT;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ImageBuffer(out.toByteArray(), ImageBuffer.Format.PNG);
    }

    /** Blue above red and green, or near white. */
    private static boolean isSky(int c) {
        int r = Color.red(c), g = Color.green(c), bl = Color.blue(c);
        return bl > r && bl > g || Math.min(r, Math.min(g, bl)) > 200;
    }
}
