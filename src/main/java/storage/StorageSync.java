package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import core.AndroidContext;
import core.Log;

/** Copies the landscapes kept in the app's files (files/landscapes/<id>/...) to the folder the user chose. */
public final class StorageSync {
    private static SharedPreferences prefs() {
        return AndroidContext.getContext().getSharedPreferences("storage_sync", Context.MODE_PRIVATE);
    }

    public static void setFolder(Uri tree) {
        prefs().edit().putString("folder", tree.toString()).putBoolean("synced", false).apply();
    }

    /** A folder was chosen and has not been filled since. */
    public static boolean isRequired() {
        return prefs().getString("folder", null) != null && !prefs().getBoolean("synced", false);
    }

    public void start() {
        Context c = AndroidContext.getContext();
        DocumentFile root = DocumentFile.fromTreeUri(c, Uri.parse(prefs().getString("folder", "")));
        File[] dirs = new File(c.getFilesDir(), "landscapes").listFiles();
        try {
            for (File dir : dirs == null ? new File[0] : dirs) {
                DocumentFile target = root.findFile(dir.getName());
                if (target == null) target = root.createDirectory(dir.getName());
                for (File f : dir.listFiles()) {
                    DocumentFile old = target.findFile(f.getName());
                    if (old != null) old.delete();
                    DocumentFile out = target.createFile("application/octet-stream", f.getName());
                    try (InputStream in = new FileInputStream(f); OutputStream os = c.getContentResolver().openOutputStream(out.getUri())) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                    }
                }
            }
            prefs().edit().putBoolean("synced", true).apply();
        } catch (Exception e) {
            Log.error(e);
        }
    }
}
