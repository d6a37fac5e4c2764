package exporter;

import android.content.Context;
import androidx.documentfile.provider.DocumentFile;
import core.AndroidContext;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import landscape.LandscapeFiles;
import rs.lib.mp.RsError;
import rs.lib.mp.task.RunnableTask;
import storage.DocumentFileUtils;
import yo.lib.mp.model.landscape.LandscapeInfo;
import yo.lib.mp.model.landscape.author.ZipLandscapeSaver;

/** Packs a folder landscape (manifest, photo, mask) into one .yla file in the cache's export folder. */
public class LandscapeExportTask extends RunnableTask {
    private final LandscapeInfo info;
    private File resultFile;

    public LandscapeExportTask(LandscapeInfo info) {
        this.info = info;
    }

    /**
     * A missing required file throws, which doRun turns into an RsError. A missing optional one
     * comes back as an empty array, never null.
     */
    private byte[] read(String name, boolean required) throws IOException {
        byte[] b = LandscapeFiles.read(info.getId(), name);
        if (b == null && required) throw new IOException(name + " is missing");
        return b == null ? new byte[0] : b;
    }

    @Override
    protected void doRun() {
        Context c = AndroidContext.getContext();
        DocumentFile dir = DocumentFileUtils.getDocumentFile(info.getId());
        if (dir == null) throw new RsError("error", "no landscape folder " + info.getId());
        // Example: a folder named Beach gives cache/export/Beach.yla. mkdirs creates the export
        // folder on first use.
        File out = new File(new File(c.getCacheDir(), "export"), dir.getName() + ".yla");
        out.getParentFile().mkdirs();
        try {
            String manifest = new String(read("landscape.ywlj", true), StandardCharsets.UTF_8);
            String id = new ZipLandscapeSaver("file://" + out.getPath(), manifest, read("photo.jpg", true),
                    read("mask.png", false)).save();
            resultFile = id == null ? null : out;
        } catch (IOException e) {
            throw new RsError("error", e);
        }
    }

    /** The .yla file, null until written or when writing failed. */
    public File getResultFile() {
        return resultFile;
    }
}
