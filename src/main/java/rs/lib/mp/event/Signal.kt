/*
 * Calls function listeners in the order they were added, skipping duplicates. A listener added
 * through addOnce is dropped before its first call. once is an alias for addOnce, and trigger is
 * an alias for fire.
 */
package rs.lib.mp.event

/** Listeners are functions, removed by equality (bound references like `this::f` match). */
class Signal<T> {
    private val listeners = ArrayList<(T) -> Unit>()
    private val once = HashSet<(T) -> Unit>()

    fun add(listener: (T) -> Unit) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun addOnce(listener: (T) -> Unit) {
        add(listener)
        once.add(listener)
    }

    fun once(listener: (T) -> Unit) = addOnce(listener)

    fun remove(listener: (T) -> Unit) {
        listeners.remove(listener)
        once.remove(listener)
    }

    @Suppress("UNCHECKED_CAST")
    @JvmOverloads
    fun fire(value: T? = null) {
        // A snapshot lets listeners add or remove others safely; a removed one is skipped if it
        // has not run yet.
        for (l in listeners.toList()) {
            if (!listeners.contains(l)) continue
            if (once.remove(l)) listeners.remove(l)
            // With no argument, listeners receive null through the unchecked cast, even when T is
            // non-null.
            l(value as T)
        }
    }

    fun trigger(value: T?) = fire(value)
}
