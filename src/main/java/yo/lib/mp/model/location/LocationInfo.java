/*
 * Couples a server-supplied location record with its time zone, earth position and an optional
 * weather station, and round-trips them through JSON for LocationInfoCollection; the sun and moon
 * computer is not written.
 */
package yo.lib.mp.model.location;

import org.json.JSONException;
import org.json.JSONObject;

import astro.EarthPosition;
import astro.SunMoonStateComputer;

public final class LocationInfo {
    private final ServerLocationInfo serverInfo;
    private ServerLocationInfo stationInfo;
    /** Hours from GMT. */
    public float timeZone;
    public EarthPosition earthPosition = new EarthPosition(0, 0);
    public final SunMoonStateComputer sunMoonStateComputer = new SunMoonStateComputer();

    public LocationInfo(ServerLocationInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    public String getId() {
        // The id comes from the server record, so it is the key this info is stored under.
        return serverInfo.getId();
    }

    public ServerLocationInfo getServerInfo() {
        return serverInfo;
    }

    /** The weather station chosen for this location; null when none. */
    public ServerLocationInfo getStationInfo() {
        return stationInfo;
    }

    public String formatTitle() {
        return serverInfo.getName();
    }

    JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject().put("server", serverInfo.toJson()).put("timeZone", timeZone)
            .put("lat", earthPosition.latitude).put("lon", earthPosition.longitude);
        // The station key is left out when no station is chosen.
        return stationInfo == null ? o : o.put("station", stationInfo.toJson());
    }

    static LocationInfo fromJson(JSONObject o) {
        LocationInfo info = new LocationInfo(ServerLocationInfo.fromJson(o.optJSONObject("server")));
        // Missing numbers default to 0: an object with only server and timeZone 3 gives timeZone
        // 3.0 at latitude 0, longitude 0.
        info.timeZone = (float) o.optDouble("timeZone", 0);
        info.earthPosition = new EarthPosition(o.optDouble("lat", 0), o.optDouble("lon", 0));
        info.stationInfo = ServerLocationInfo.fromJson(o.optJSONObject("station"));
        return info;
    }
}
