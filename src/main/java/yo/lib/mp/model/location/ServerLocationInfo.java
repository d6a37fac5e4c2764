package yo.lib.mp.model.location;

import org.json.JSONException;
import org.json.JSONObject;

/** What the server says about a location; digest is the hash of the last server data. */
public final class ServerLocationInfo {
    private final String id;
    private final String name;
    private String digest;

    public ServerLocationInfo(String id, String name, String digest) {
        this.id = id;
        this.name = name;
        this.digest = digest;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDigest() {
        return digest;
    }

    /** Forces the next server request to send the full data. */
    public void discardDigest() {
        digest = null;
    }

    JSONObject toJson() throws JSONException {
        // putOpt skips a null value, so a discarded digest is left out of the JSON.
        return new JSONObject().put("id", id).put("name", name).putOpt("digest", digest);
    }

    static ServerLocationInfo fromJson(JSONObject o) {
        // A missing id or name reads as "". A missing digest stays null, matching toJson. A null
        // object gives null.
        return o == null ? null : new ServerLocationInfo(o.optString("id"), o.optString("name"), o.optString("digest", null));
    }
}
