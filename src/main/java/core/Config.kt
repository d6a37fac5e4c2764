package core

/** The app's flags (also read as config.AppConfig, core.AppFlags, core.Debug, core.DebugSettings). */
object Config {
    const val TAG = "YoWindow"

    /** Debug build, fixed at start (-Dyo.debug=true); the other debug names are the same flag. */
    @JvmField val debug = java.lang.Boolean.getBoolean("yo.debug")
    @JvmField val DEBUG = debug
    @JvmField val isDebug = debug
    @JvmField val isDebugBuild = debug
    @JvmField val ENABLED = debug

    @JvmField var isTestMode = false

    /** The platform context that signals screen on/off; the first MpContext made sets it. */
    @JvmField var PLATFORM: MpContext? = null
}
