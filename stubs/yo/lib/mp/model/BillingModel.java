// Stand-in: billing service; answers unpaid, only a test's own call to setPurchased may set a purchase.
package yo.lib.mp.model;

import java.util.HashSet;
import java.util.Set;

import rs.lib.mp.event.EventDispatcher;

public final class BillingModel {
    public static final String UNLIMITED = "unlimited";
    public static final String SUBSCRIPTION = "subscription";
    public static final String TRIAL = "trial_subscription";
    public static final String NO_ADS = "no_ads";

    public final EventDispatcher<Object> onChange = new EventDispatcher<>();
    private final Set<String> purchases = new HashSet<>();

    public boolean isPurchased(String sku) {
        return purchases.contains(sku);
    }

    public void setPurchased(String sku, boolean purchased) {
        if (purchased ? purchases.add(sku) : purchases.remove(sku)) onChange.dispatch(sku);
    }

    public boolean getHasUserTriedIntroductorySubscription() {
        return purchases.contains(TRIAL);
    }
}
