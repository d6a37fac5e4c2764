/*
 * Starts activity requests from a fragment and routes each result to its callback. startForResult
 * files the callback under a fresh request code, and the fragment must pass every result to
 * onActivityResult, which runs the match and forgets it. pickImage decodes an image from a given
 * URI or a content picker and re-encodes it as an ImageBuffer.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import bitmap.BitmapManager;
import core.Dispatcher;
import core.Log;
import image.ImageBuffer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class NativeBridge {
    private final Fragment fragment;
    private final SparseArray<Function2<Integer, Intent, Unit>> pending = new SparseArray<>();
    /**
     * Request codes start at 700 and rise by one per request, so each pending callback has its own
     * key.
     */
    private int nextCode = 700;
    public NativeBridge(Fragment fragment) { this.fragment = fragment; }

    public void startForResult(Intent intent, Function2<Integer, Intent, Unit> callback) {
        int code = nextCode++;
        pending.put(code, callback);
        fragment.startActivityForResult(intent, code);
    }

    /** The fragment hands each activity result here; false when it is not ours. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Function2<Integer, Intent, Unit> cb = pending.get(requestCode);
        if (cb == null) return false;
        // Removing before invoking makes a repeated result for the same code return false rather
        // than run the callback twice.
        pending.remove(requestCode);
        cb.invoke(resultCode, data);
        return true;
    }

    /** Asks Android for an image (a photo the intent gave is read at once) and hands back its bytes in the format, or null. */
    public void pickImage(ImageSource.Kind source, ImageBuffer.Format format, Function1<ImageBuffer, Unit> callback) {
        if (source instanceof ImageSource.Source.Photo && ((ImageSource.Source.Photo) source).uri != null) {
            // A photo with a URI skips the picker. Posting defers decode and encode to the main
            // thread, so the callback runs after this call returns.
            Dispatcher.mainThread().post(() -> callback.invoke(encode(decode(((ImageSource.Source.Photo) source).uri), format)));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        // A non-OK result or missing data sends null to encode, so the callback gets null.
        startForResult(intent, (code, data) -> callback.invoke(encode(code != Activity.RESULT_OK || data == null ? null : decode(data.getData()), format)));
    }

    public void requestDummyResult(Function1<Object, Unit> callback) {
        Dispatcher.mainThread().post(() -> callback.invoke("dummy"));
    }

    private Bitmap decode(Uri uri) {
        try (InputStream in = fragment.requireContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.error(e);
            return null;
        }
    }

    private static ImageBuffer encode(Bitmap bitmap, ImageBuffer.Format format) {
        if (bitmap == null) return null;
        BitmapManager.add("picked image", bitmap);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean png = format == ImageBuffer.Format.PNG;
        // Quality 90 matters only for JPEG; any format other than PNG is written as JPEG.
        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        BitmapManager.release("picked image");
        return new ImageBuffer(out.toByteArray(), format);
    }
}
