package core

import android.content.Context

/** Holds the application Context; the app sets it at start. */
class AndroidContext {
    companion object {
        private var ctx: Context? = null

        @JvmStatic
        fun getContext(): Context = ctx ?: error("AndroidContext is not set")

        @JvmStatic
        fun setContext(value: Context) {
            // Keeps the application context so no Activity is held. The given context is used when
            // that is null.
            ctx = value.applicationContext ?: value
        }
    }
}
