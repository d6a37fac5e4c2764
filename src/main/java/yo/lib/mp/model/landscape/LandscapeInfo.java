package yo.lib.mp.model.landscape;

import rs.lib.mp.event.EventDispatcher;
import yo.lib.mp.model.options.Prefs;

/**
 * A landscape known to the app. Changes are committed with apply(): the trial state is saved and
 * onChange carries the delta (requestDelta() marks what else changed).
 */
public final class LandscapeInfo {
    /** Trial days a premium landscape gives a free user. */
    public static final int TRIAL_DAYS = 3;

    public final EventDispatcher<LandscapeInfoDelta> onChange = new EventDispatcher<>();
    private final String id;
    private final LandscapeManifest manifest;
    private final LandscapeViewInfo defaultView;
    private boolean premium;
    private boolean reloadPending;
    private LandscapeInfoDelta delta;
    /**
     * Starts at TRIAL_DAYS; load() replaces it with the saved value when there is one.
     */
    public int trialDaysCounter = TRIAL_DAYS;
    /** When the last trial day was counted; 0 when the trial has not started. */
    public long trialTimestamp;
    /** The trial was granted for watching a rewarded video. */
    public boolean rewardedTrial;

    /** manifest: null while the landscape's files are not read. */
    public LandscapeInfo(String id, LandscapeManifest manifest) {
        this.id = id;
        this.manifest = manifest;
        // defaultView is null exactly when manifest is.
        defaultView = manifest == null ? null : new LandscapeViewInfo(this, manifest.getDefaultView());
        // From here on the manifest's setters throw unless they run inside modifySealed.
        if (manifest != null) manifest.sealed = true;
    }

    public String getId() {
        return id;
    }

    public boolean getHasManifest() {
        return manifest != null;
    }

    public LandscapeManifest getManifest() {
        if (manifest == null) throw new IllegalStateException("no manifest, id=" + id);
        return manifest;
    }

    public LandscapeViewInfo getDefaultView() {
        // Throws for a landscape without a manifest instead of returning the null defaultView.
        getManifest();
        return defaultView;
    }

    /** The info of the landscape as a whole; a view info leads here too. */
    public LandscapeInfo getMainInfo() {
        return this;
    }

    public boolean isNative() {
        return NativeLandscapeIds.contains(id);
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public boolean isRewardedTrial() {
        return rewardedTrial;
    }

    public boolean isReloadPending() {
        return reloadPending;
    }

    public void setReloadPending(boolean reloadPending) {
        this.reloadPending = reloadPending;
    }

    public LandscapeInfoDelta requestDelta() {
        // The same delta is reused until apply(), so marks from several callers gather in one
        // delta.
        if (delta == null) delta = new LandscapeInfoDelta(this);
        return delta;
    }

    public void apply() {
        LandscapeInfoDelta d = requestDelta();
        // Cleared before dispatch, so a listener calling requestDelta() starts a fresh delta.
        delta = null;
        // Only the three trial fields are saved; premium and reloadPending are not. Keys look like
        // "LandscapeInfo.com.yowindow.winter.trialDaysCounter".
        Prefs.put(key("trialDaysCounter"), trialDaysCounter);
        Prefs.put(key("trialTimestamp"), trialTimestamp);
        Prefs.put(key("rewardedTrial"), rewardedTrial);
        onChange.dispatch(d);
    }

    /** Reads the trial state saved by apply(). */
    void load() {
        // The current values serve as defaults, so a landscape with nothing saved keeps
        // TRIAL_DAYS, 0 and false.
        trialDaysCounter = Prefs.get().getInt(key("trialDaysCounter"), trialDaysCounter);
        trialTimestamp = Prefs.get().getLong(key("trialTimestamp"), trialTimestamp);
        rewardedTrial = Prefs.get().getBoolean(key("rewardedTrial"), rewardedTrial);
    }

    private String key(String name) {
        return "LandscapeInfo." + id + "." + name;
    }
}
