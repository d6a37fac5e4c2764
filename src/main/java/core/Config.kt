package core

/** The app's flags. */
object Config {
    const val TAG = "YoWindow"

    /** Debug build, fixed at start (-Dyo.debug=true); DEBUG is the same flag. */
    @JvmField val isDebug = java.lang.Boolean.getBoolean("yo.debug")
    @JvmField val DEBUG = isDebug

    @JvmField var isTestMode = false

    /** The platform context that signals screen on/off; the first MpContext made sets it. */
    @JvmField var PLATFORM: MpContext? = null
}
