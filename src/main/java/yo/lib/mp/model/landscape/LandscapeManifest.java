package yo.lib.mp.model.landscape;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.mp.pixi.Point;
import rs.lib.mp.pixi.Size;

/**
 * What a landscape declares about itself. Once its info holds it the manifest is sealed: changes
 * go through modifySealed, and take effect for others after info.requestDelta() and info.apply().
 */
public final class LandscapeManifest {
    private final String name;
    /** "native" for a landscape built into the app, "picture" for one made from a photo. */
    private final String type;
    private final LandscapeViewManifest defaultView = new LandscapeViewManifest(this);
    /**
     * LinkedHashMap keeps insertion order, so toJson writes orientations in the order they were
     * first set.
     */
    private final Map<String, OrientationInfo> orientations = new LinkedHashMap<>();
    boolean sealed;

    public LandscapeManifest(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public LandscapeViewManifest getDefaultView() {
        return defaultView;
    }

    /** Null when none is stored for this orientation. */
    public OrientationInfo getOrientationInfo(Object orientation) {
        // Keys are String.valueOf(orientation), so any object with the same string form finds the
        // same entry.
        return orientations.get(String.valueOf(orientation));
    }

    public void setOrientationInfo(Object orientation, OrientationInfo info) {
        checkUnsealed();
        orientations.put(String.valueOf(orientation), info);
    }

    public void modifySealed(Runnable change) {
        // Restores the previous state rather than false, so a nested call leaves the manifest
        // sealed when the outer call ends. finally also restores it when change throws.
        boolean was = sealed;
        sealed = false;
        try {
            change.run();
        } finally {
            sealed = was;
        }
    }

    void checkUnsealed() {
        if (sealed) throw new IllegalStateException("manifest is sealed, use modifySealed(), name=" + name);
    }

    public String toJson() {
        try {
            JSONObject o = new JSONObject().put("name", name).put("type", type).put("defaultView", defaultView.toJson());
            JSONObject os = new JSONObject();
            for (Map.Entry<String, OrientationInfo> e : orientations.entrySet()) os.put(e.getKey(), e.getValue().toJson());
            // toString(2) indents the JSON by two spaces.
            return o.put("orientations", os).toString(2);
        } catch (JSONException e) {
            // org.json rejects NaN and infinite numbers, so such a pivot or size ends here.
            throw new IllegalStateException(e);
        }
    }

    /** How the photo is framed in one screen orientation. */
    public static final class OrientationInfo {
        /** Size of the photo part that may be shown; null when all. */
        public Size undisclosedSize;
        /** The point kept in place when the photo is scaled. */
        public Point pivot;

        JSONObject toJson() throws JSONException {
            JSONObject o = new JSONObject();
            // Each pair is written only when its field is set. A null field leaves its keys out.
            if (pivot != null) o.put("pivotX", pivot.x).put("pivotY", pivot.y);
            if (undisclosedSize != null) o.put("width", undisclosedSize.width).put("height", undisclosedSize.height);
            return o;
        }
    }
}
