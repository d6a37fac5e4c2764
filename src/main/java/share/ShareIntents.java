/*
 * Helpers for sharing a file. createSendIntent makes an ACTION_SEND intent with a generic binary
 * type that grants read access to the stream uri. getUriForFile passes through to FileProvider.
 */
package share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.core.content.FileProvider;
import java.io.File;

public class ShareIntents {
    public static Intent createSendIntent(Uri uri) {
        return new Intent(Intent.ACTION_SEND).setType("application/octet-stream")
                .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public static Uri getUriForFile(Context context, File file, String authority) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
