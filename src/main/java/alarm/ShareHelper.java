package alarm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import java.io.File;
import share.ShareIntents;
import yo.lib.mp.model.landscape.LandscapeInfo;

public class ShareHelper {
    public static ShareLandscapeTask createShareTask(LandscapeInfo info) {
        return new ShareLandscapeTask(info);
    }

    /** A landscape file is sent as the file, any other landscape as its id (a link for web ones). */
    public static Intent createShareIntent(Context context, LandscapeInfo info) {
        // A landscape id is parsed as a uri: a "file" id is a local file, sent through the
        // "yo.app.fileprovider" authority.
        Uri uri = Uri.parse(info.getId());
        if ("file".equals(uri.getScheme())) {
            return ShareIntents.createSendIntent(ShareIntents.getUriForFile(context, new File(uri.getPath()), "yo.app.fileprovider"));
        }
        // Any other id is shared as plain text.
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, info.getId());
    }
}
