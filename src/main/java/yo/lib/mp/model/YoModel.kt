package yo.lib.mp.model

import android.content.Context
import core.AndroidContext
import storage.StorageSync
import yo.lib.mp.model.landscape.LandscapeDiskRepository
import yo.lib.mp.model.landscape.saf.LandscapeSafRepository
import yo.lib.mp.model.location.LocationManager
import yo.lib.mp.model.options.GeneralSettings

/** The app model: its managers and the build's store. */
object YoModel {
    const val DEFAULT_ROOT_DOMAIN = "main-server.example"

    @JvmField
    val remoteConfig = RemoteConfig()

    @JvmField
    val billingModel = BillingModel()

    /**
     * Declared after billingModel and remoteConfig, which it takes; object properties are set up
     * in declaration order.
     */
    val licenseManager = LicenseManager(billingModel, remoteConfig)
    val locationManager = LocationManager()
    /**
     * Must stay below locationManager, which it takes.
     */
    val landscapeManager = LandscapeManager(locationManager)
    private val fileRepository = LandscapeDiskRepository("LandscapeDiskRepository")
    /**
     * Both repositories live as long as the object. landscapeDiskRepository picks between them on
     * every read, so the choice follows StorageSync at the time of the call.
     */
    private val safRepository = LandscapeSafRepository()

    /** Where landscapes are kept: the folder chosen for StorageSync once there is one, the app's files before. */
    val landscapeDiskRepository: LandscapeDiskRepository
        get() = if (StorageSync.getFolder() != null) safRepository else fileRepository
    val ad = YoAdvertising()

    /** The store this build is published in. */
    var store = Store.GOOGLE

    /** Whether this build carries ad networks at all. */
    var isAdsAvailable = true

    /**
     * A user-set root domain wins over DEFAULT_ROOT_DOMAIN.
     */
    @JvmStatic
    val rootDomain: String
        get() = GeneralSettings.userRootDomain ?: DEFAULT_ROOT_DOMAIN

    fun isRussianStore() = store == Store.RUSTORE

    /** Alarms need the platform alarm service. */
    fun isAlarmClockSupported() = AndroidContext.getContext().getSystemService(Context.ALARM_SERVICE) != null
}
