/*
 * Acts on an intent opened from a notification. It first logs the notification type to analytics,
 * then takes one action in priority order and stops at the first that applies. An update prompt
 * comes first, when the requested version code is above the installed one. Next comes an explicit
 * landscape, then the type-specific actions for photo landscape, sale, easter egg hunt and URL.
 * The host fragment supplies the activity and main controller, so handleIntent must run before
 * detach clears it.
 */
package alarm;

import actions.EasterEggHuntAction;
import actions.PhotoLandscapeAction;
import actions.SaleAction;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import controller.MainController;

import i18n.Strings;

import java.util.HashMap;
import java.util.Map;

import core.Log;

import platform.VersionUtils;

import analytics.Analytics;

import validation.Preconditions;

import yo.lib.mp.model.LicenseManager;
import yo.lib.mp.model.YoModel;

public class NotificationActionHandler {

    private MainFragment host;
    private static String photoLandscape = "photoLandscape";
    private static String easterEggHunt = "easterEggHunt";
    private static String sale = "sale";
    private static String url = "url";

    public NotificationActionHandler(MainFragment host) {
        this.host = host;
    }

    public void detach() {
        this.host = null;
    }

    public void handleIntent(Intent intent) {
        String locationId = intent.getStringExtra(NotificationExtras.LOCATION_ID);
        String landscapeId = intent.getStringExtra(NotificationExtras.LANDSCAPE_ID);
        String type = intent.getStringExtra(NotificationExtras.TYPE);

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", type);
        Analytics.logEvent("notifications", params);

        // -1 means no update was requested. A missing or non-numeric versionCode extra makes
        // parseInt throw NumberFormatException, which is logged and leaves -1.
        int appVersionToUpdate = -1;
        try {
            appVersionToUpdate = Integer.parseInt(intent.getStringExtra("versionCode"));
        } catch (NumberFormatException e) {
            Log.error(e);
        }

        boolean needUpdate = false;

        // For example, installed 120 with versionCode 125 opens the update screen, while 125
        // installed with 120 requested falls through.
        if (appVersionToUpdate != -1) {
            needUpdate = VersionUtils.getVersionCode(this.host.getActivity()) < appVersionToUpdate;
        }

        MainController controller = this.host.getMainScreen().getController();
        if (needUpdate) {
            controller.openUpdate(locationId);
            return;
        }

        String landscape = intent.getStringExtra("landscape");
        if (landscape != null) {
            controller.openLandscape(locationId, landscapeId, landscape);
            return;
        }

        if (type == null) return;
        if (Preconditions.isEqual(type, photoLandscape)) {
            PhotoLandscapeAction action = new PhotoLandscapeAction(controller);
            action.closeOnFinish = true;
            action.execute();
            return;
        }
        LicenseManager licenseManager = YoModel.INSTANCE.getLicenseManager();
        if (Preconditions.isEqual(type, sale)) {
            // Only free users who have not tried the introductory subscription and cannot unlock
            // for people see the sale; for anyone else the intent is consumed with no action.
            if (licenseManager.isFree() && !YoModel.billingModel.getHasUserTriedIntroductorySubscription() && !licenseManager.getCanUnlockForPeople()) {
                SaleAction action = new SaleAction(controller);
                action.closeOnFinish = true;
                action.execute();
            }
            return;
        }
        if (Preconditions.isEqual(type, easterEggHunt)) {
            EasterEggHuntAction action = new EasterEggHuntAction(controller);
            action.closeOnFinish = true;
            action.execute();
            return;
        }
        if (Preconditions.isEqual(type, url)) {
            String url = intent.getStringExtra("url");
            if (url == null) return;
            // If no app can view the URL, a localized error toast appears; any other failure is
            // only logged.
            Activity activity = this.host.getActivity();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                activity.startActivity(i);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(activity, Strings.get("Error"), Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                Log.error(ex);
            }
        }
    }
}
