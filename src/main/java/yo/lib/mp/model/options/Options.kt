package yo.lib.mp.model.options

import core.AndroidContext
import time.TimeUtil
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A value kept in [Prefs] under "<owner>.<property>". */
internal class Pref<T>(private val owner: String, private val def: T) : ReadWriteProperty<Any?, T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = Prefs.get().all["$owner.${property.name}"] as T? ?: def

    /**
     * Writing null removes the key, so the next read gives def again.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = Prefs.put("$owner.${property.name}", value)
}

object GeneralOptions {
    private const val INSTALL_KEY = "GeneralOptions.installVersionCode"

    /** The version code the app had when first run; recorded on first read. */
    var installVersionCode: Int
        get() {
            // The first read stores the current version code. toInt keeps only the low 32 bits of
            // longVersionCode.
            if (!Prefs.get().contains(INSTALL_KEY)) {
                val c = AndroidContext.getContext()
                Prefs.put(INSTALL_KEY, c.packageManager.getPackageInfo(c.packageName, 0).longVersionCode.toInt())
            }
            // Prefs.put uses apply(), which updates memory at once, so this read sees the value
            // just stored.
            return Prefs.get().getInt(INSTALL_KEY, 0)
        }
        set(value) = Prefs.put(INSTALL_KEY, value)

    /**
     * The property name is the key: renaming it reads "GeneralOptions.<new name>" and loses the
     * stored value.
     */
    var werePhotoLandscapesUpgradedForYoWindow_2_4 by Pref("GeneralOptions", false)
    var wereRegionsUpgradedForYoWindow_2_7 by Pref("GeneralOptions", false)

    /**
     * Lets Java call GeneralOptions.getWasAnyLandscapeSelected() without INSTANCE.
     */
    @JvmStatic
    var wasAnyLandscapeSelected by Pref("GeneralOptions", false)

    fun setRateClickedGmt(gmt: Long) = Prefs.put("GeneralOptions.rateClickedGmt", gmt)
}

object GeneralSettings {
    /** Server root domain the user picked; null means the default. */
    var userRootDomain by Pref<String?>("GeneralSettings", null)

    /**
     * The Long default makes the value stored with putLong. An Int default would store it with
     * putInt.
     */
    @JvmStatic
    var activitySessionCount by Pref("GeneralSettings", 0L)

    /** Counter of the last name given to an authored landscape. */
    var savedAuthorLandscapeCounter by Pref("GeneralSettings", 0)
}

object DebugOptions {
    var isSplashAdsDisabled by Pref("DebugOptions", false)
    var isLandscapesLockingDisabled by Pref("DebugOptions", false)
}

object AdsSettings {
    /** When the post-splash interstitial (PSI) last showed. */
    var psiDisplayTimestamp by Pref("AdsSettings", 0L)
    /** When the buy-unlimited interstitial last showed. */
    var psiBuyUnlimitedTimestamp by Pref("AdsSettings", 0L)

    fun timestampPsiDisplay() {
        psiDisplayTimestamp = TimeUtil.now()
    }

    fun timestampPsiBuyUnlimited() {
        psiBuyUnlimitedTimestamp = TimeUtil.now()
    }
}

object SoundOptions {
    /** 0 (silent) to 1. */
    var volume by Pref("SoundOptions", 1f)
}
