/*
 * Reports analytics about how the app was opened and how it is set up. trackReferrer reads the
 * referrer from the launch intent and logs an external link visit for web referrers and for the
 * Google app. trackSettings sends one snapshot of geo location, weather providers, landscape
 * choice, sound and alarm state, read from the shared model singletons.
 */
package alarm;

import alarms.AlarmManager;

import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;

import com.google.android.gms.appindexing.AndroidAppUri;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import analytics.Analytics;
import telemetry.ErrorLog;

import validation.Preconditions;

import yo.host.Host;
import yo.lib.mp.model.YoModel;
import yo.lib.mp.model.landscape.NativeLandscapeIds;
import yo.lib.mp.model.location.LocationInfo;
import yo.lib.mp.model.location.LocationInfoCollection;
import yo.lib.mp.model.location.LocationManager;
import yo.lib.mp.model.options.GeneralOptions;
import yo.lib.mp.model.options.GeneralSettings;
import yo.lib.mp.model.options.SoundOptions;

public class ReferrerTracker {
    private final MainFragment host;

    public ReferrerTracker(MainFragment host) {
        this.host = host;
    }

    /**
     * Prefers the parcelable referrer extra and falls back to parsing the referrer name string. It
     * returns null when neither is present or when parsing throws ParseException.
     */
    private Uri getReferrer(Intent intent) {
        Uri value = intent.getParcelableExtra("android.intent.extra.REFERRER");
        if (value != null) return value;
        String name = intent.getStringExtra("android.intent.extra.REFERRER_NAME");
        try {
            return name == null ? null : Uri.parse(name);
        } catch (ParseException e) {
            return null;
        }
    }

    public void trackReferrer(Intent intent) {
        Uri value = getReferrer(intent);
        if (value != null) {
            String scheme = value.getScheme();
            // A referrer without a scheme is not counted. http and https count as web visits.
            // android-app referrers are parsed to find the calling package, and only the Google
            // search app is logged.
            if (scheme == null) return;
            if (scheme.equals("http") || scheme.equals("https")) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("source", "web");
                Analytics.logEvent("external_link_visit", params);
            } else if (scheme.equals("android-app")) {
                try {
                    AndroidAppUri appUri = AndroidAppUri.newAndroidAppUri(value);
                    String packageName = appUri.getPackageName();
                    if ("com.google.android.googlequicksearchbox".equals(packageName)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("source", "Google app");
                        Analytics.logEvent("external_link_visit", params);
                    } else if ("com.google.appcrawler".equals(packageName)) {
                    }

                } catch (IllegalArgumentException | IllegalStateException e) {
                    ErrorLog.breadcrumb("url", value.toString());
                    ErrorLog.report(e);
                }
            }
        }
    }

    public void onResume() {
    }

    public void trackSettings() {
        LocationManager locationManager = Host.getInstance().getModel().getLocationManager();
        boolean autoLocation = locationManager.isGeoLocationEnabled();
        Map<String, String> params = new HashMap<String, String>();
        params.put("value", Boolean.toString(autoLocation));
        Analytics.logEvent("geo_location", params);
        // Provider, station and landscape-selection events are sent only when the resolved home id
        // has location info.
        String homeId = locationManager.resolveHomeId();
        LocationInfo info = LocationInfoCollection.get(homeId);
        if (info != null) {
            String currentProviderId = locationManager.findSelectedProviderId(homeId, "current");
            params = new HashMap<String, String>();
            params.put("providerId", currentProviderId);
            Analytics.logEvent("current_provider", params);
            String forecastProviderId = locationManager.findSelectedProviderId(homeId, "forecast");
            params = new HashMap<String, String>();
            params.put("providerId", forecastProviderId);
            Analytics.logEvent("forecast_provider", params);
            if (info.getStationInfo() != null) {
                Analytics.logEvent("weather_station_selected", null);
            }
            params = new HashMap<String, String>();
            params.put("value", Boolean.toString(GeneralOptions.getWasAnyLandscapeSelected()));
            Analytics.logEvent("was_landscape_selected", params);
        }
        String landscapeId = YoModel.INSTANCE.getLandscapeManager().findLandscapeIdForLocationId("#home");
        // Landscape ids containing the landscape segment of the root domain qualify for the
        // repkasoft variant of the events.
        boolean repkasoft = landscapeId.contains("landscape." + YoModel.getRootDomain());
        int index = Arrays.asList(NativeLandscapeIds.IDS).indexOf(landscapeId);
        // A landscape counts as selected when it is a native id, #random or empty. Any other id is
        // reported as picture, or as picture_repkasoft when it contains the root domain. For
        // example, a native id is sent as itself, and a photo id outside the domain becomes
        // picture.
        boolean landscapeSelected = index != -1 || "#random".equals(landscapeId) || Preconditions.isEqual(landscapeId, "");
        String landscapeEventId = landscapeSelected ? landscapeId : "picture";
        if (repkasoft && !landscapeSelected) {
            landscapeEventId = "picture_repkasoft";
        }
        long launchCount = GeneralSettings.getActivitySessionCount();
        // Needs more than 30 sessions, so exactly 30 does not qualify. The landscape user property
        // below is still set on every call.
        if (launchCount > 30) {
            params = new HashMap<String, String>();
            params.put("id", landscapeEventId);
            Analytics.logEvent("landscapes_30_launches", params);
            if (!landscapeSelected && repkasoft) {
                params = new HashMap<String, String>();
                params.put("locationId", homeId);
                params.put("landscapeId", landscapeId);
                Analytics.logEvent("repkasoft_landscapes_30_launches", params);
            }
        }
        Analytics.setProperty("landscape", landscapeEventId);
        // Sound counts as on for any volume above zero.
        boolean soundOn = SoundOptions.INSTANCE.getVolume() > 0;
        params = new HashMap<String, String>();
        params.put("on", Boolean.toString(soundOn));
        Analytics.logEvent("sound_on", params);
        boolean anyAlarmEnabled = false;
        Map<String, AlarmManager.Alarm> alarms = AlarmManager.instance.getAlarms();
        Iterator<String> iterator = alarms.keySet().iterator();

        // Stops at the first enabled alarm. False is sent when no alarm is enabled or when there
        // are no alarms at all.
        while (iterator.hasNext()) {
            String key = iterator.next();
            AlarmManager.Alarm alarm = Objects.requireNonNull(alarms.get(key));
            if (alarm.isEnabled()) {
                anyAlarmEnabled = true;
                break;
            }
        }

        params = new HashMap<String, String>();
        params.put("enabled", Boolean.toString(anyAlarmEnabled));
        Analytics.logEvent("alarm_clock_enabled", params);
    }
}
