package purchase;

import android.app.Activity;
import android.widget.Toast;
import analytics.Analytics;
import i18n.Strings;
import java.util.Map;
import yo.lib.mp.model.BillingModel;
import yo.lib.mp.model.YoModel;

/** Starts purchases through the billing model; its stand-in answers every purchase unpaid. */
public class PurchaseLauncher {
    /** closeOnFinish: the activity was opened for this offer and closes when the purchase flow ends. */
    public static void openSale(Activity activity, boolean closeOnFinish) {
        purchase(activity, "sale", closeOnFinish);
    }

    public static void openBuyUnlimited(Activity activity, int page, int source) {
        // E.g. page 2 from source 7 gives the source "unlimited_2_7".
        purchase(activity, "unlimited_" + page + "_" + source, false);
    }

    private static void purchase(Activity activity, String source, boolean closeOnFinish) {
        Analytics.logEvent("purchase_flow", Map.of("source", source));
        // The toast shows whenever unlimited is not already purchased.
        if (!YoModel.billingModel.isPurchased(BillingModel.UNLIMITED)) {
            Toast.makeText(activity, Strings.get("Purchase failed"), Toast.LENGTH_SHORT).show();
        }
        // With closeOnFinish the activity finishes whatever the purchase outcome.
        if (closeOnFinish) activity.finish();
    }
}
