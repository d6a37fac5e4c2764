/*
 * Stores a chosen folder in private preferences under "folder" and "synced", and copies each
 * authored landscape directory into it. setFolder stores the tree uri and clears synced. start
 * resolves the folder and finds or creates a subfolder for each landscape directory. It queues one
 * save per file in a CompositeTask and sets synced only when that task succeeds, so isRequired
 * stays true until then.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.nio.file.Files;

import core.AndroidContext;
import core.Log;
import rs.lib.mp.task.CompositeTask;
import yo.lib.mp.model.YoModel;
import yo.lib.mp.model.landscape.LandscapeUtils;

/** Copies the landscapes kept in the app's files (files/landscapes/<id>/...) to the folder the user chose, through the repository that keeps landscapes there. */
public final class StorageSync {
    private static SharedPreferences prefs() {
        return AndroidContext.getContext().getSharedPreferences("storage_sync", Context.MODE_PRIVATE);
    }

    public static void setFolder(Uri tree) {
        prefs().edit().putString("folder", tree.toString()).putBoolean("synced", false).apply();
    }

    /** The chosen folder's uri; null until one is chosen. */
    public static String getFolder() {
        return prefs().getString("folder", null);
    }

    /** A folder was chosen and has not been filled since. */
    public static boolean isRequired() {
        return getFolder() != null && !prefs().getBoolean("synced", false);
    }

    public void start() {
        DocumentFile root = DocumentFileUtils.getDocumentFile(getFolder());
        File[] dirs = LandscapeUtils.INSTANCE.getAuthoredLandscapesDir().listFiles();
        // With no resolvable folder nothing is queued and synced stays false.
        if (root == null) {
            Log.warning("no folder to sync: " + getFolder());
            return;
        }
        CompositeTask task = new CompositeTask();
        try {
            for (File dir : dirs == null ? new File[0] : dirs) {
                DocumentFile target = root.findFile(dir.getName());
                if (target == null) target = root.createDirectory(dir.getName());
                for (File f : dir.listFiles()) {
                    // Each file is read fully into memory and saved under its own name in the
                    // matching subfolder.
                    task.add(YoModel.INSTANCE.getLandscapeDiskRepository().saveFile(target.getUri().toString(),
                        Files.readAllBytes(f.toPath()), f.getName(), "application/octet-stream"));
                }
            }
        } catch (Exception e) {
            // Any exception while reading or queuing returns before the task starts, so synced is
            // not set.
            Log.error(e);
            return;
        }
        // addOnce runs the listener for this run only.
        task.onFinishSignal.addOnce(e -> {
            if (task.isSuccess()) prefs().edit().putBoolean("synced", true).apply();
            return kotlin.Unit.INSTANCE;
        });
        task.start();
    }
}
