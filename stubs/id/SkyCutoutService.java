// Stand-in: the native sky cutout editor; it hands back a mask marking the photo's upper half as sky (or the given mask unchanged).
package id;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;

import core.Dispatcher;
import image.ImageBuffer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class SkyCutoutService {
    public void openSkyCutout(String landscapeId, ImageBuffer photoJpg, ImageBuffer mask, Function2<ImageSource.Action, ImageBuffer, Unit> callback) {
        Dispatcher.mainThread().post(() -> callback.invoke(ImageSource.Action.DONE, mask != null ? mask : cut(photoJpg)));
    }

    private static ImageBuffer cut(ImageBuffer photo) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(photo.getBytes(), 0, photo.getBytes().length, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) return null;
        Bitmap b = Bitmap.createBitmap(o.outWidth, o.outHeight, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        new Canvas(b).drawRect(0, 0, o.outWidth, o.outHeight / 2f, p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        b.recycle();
        return new ImageBuffer(out.toByteArray(), ImageBuffer.Format.PNG);
    }
}
