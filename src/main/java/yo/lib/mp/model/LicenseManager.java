package yo.lib.mp.model;

import java.util.Locale;

import rs.lib.mp.event.EventDispatcher;

/** The user's license, read from the billing model's purchases and remote config. */
public final class LicenseManager {
    public final EventDispatcher<Object> onChange = new EventDispatcher<>();
    private final BillingModel billing;
    private final RemoteConfig config;

    public LicenseManager(BillingModel billing, RemoteConfig config) {
        this.billing = billing;
        this.config = config;
        // A change in purchases or in remote config is re-sent as one onChange.
        billing.onChange.add(v -> onChange.dispatch(v));
        config.onChange.add(v -> onChange.dispatch(v));
    }

    /** Free unless the user owns the unlimited license or a subscription. */
    public boolean isFree() {
        // Either purchase makes the user paid; TRIAL alone does not.
        return !billing.isPurchased(BillingModel.UNLIMITED) && !billing.isPurchased(BillingModel.SUBSCRIPTION);
    }

    /** Inside the introductory (trial) subscription. */
    public boolean isTrial() {
        return billing.isPurchased(BillingModel.TRIAL);
    }

    public boolean isNoAdsPurchased() {
        return billing.isPurchased(BillingModel.NO_ADS);
    }

    public int getDiscountPercent() {
        // The config's long value is cast to int.
        return (int) config.getLongParameter("discount_percent");
    }

    /** A sale runs while remote config gives a discount and the user still has something to buy. */
    public boolean isSaleMode() {
        return isFree() && getDiscountPercent() > 0;
    }

    public boolean getCanUnlockForPeople() {
        return isFree() && config.getBoolean("unlock_for_people");
    }

    /** Guessed from the device locale. */
    public boolean isRussiaAccountEstimation() {
        // Based on the locale, not the account: changing the device locale changes the answer.
        return "RU".equals(Locale.getDefault().getCountry());
    }

    /** Forecast days a free user sees; -1 means no limit. */
    public int getLimitedDaysCount() {
        // Trial users are unlimited too. Example: free with limited_days_count 3 gives 3; a paid
        // user gives -1.
        return isFree() && !isTrial() ? (int) config.getLongParameter("limited_days_count") : -1;
    }

    /** Free users may still use every native landscape when remote config says so. */
    public boolean allNativeLandscapesAllowed() {
        // Not tied to isFree: the flag reads the same for paid users.
        return config.getBoolean("all_native_landscapes_allowed");
    }
}
