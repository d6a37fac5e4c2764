/*
 * Keeps an ordered list of listeners with no duplicates and calls each with a dispatched value. A
 * listener added through addOnce is dropped just before its first call. addListener and
 * removeListener are the same operations as add and remove.
 */
package rs.lib.mp.event

/** Listeners run in the order added; adding one twice keeps one entry. */
open class EventDispatcher<T> {
    private val listeners = ArrayList<EventListener<T>>()
    private val once = HashSet<EventListener<T>>()

    fun add(listener: EventListener<T>) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun addOnce(listener: EventListener<T>) {
        add(listener)
        once.add(listener)
    }

    fun remove(listener: EventListener<T>) {
        listeners.remove(listener)
        once.remove(listener)
    }

    fun addListener(listener: EventListener<T>) = add(listener)

    fun removeListener(listener: EventListener<T>) = remove(listener)

    fun dispatch(value: T?) {
        // Iterates a snapshot, so a listener removed by an earlier one is skipped, and one added
        // mid-dispatch waits for the next.
        for (l in listeners.toList()) {
            if (!listeners.contains(l)) continue
            if (once.remove(l)) listeners.remove(l)
            l.onEvent(value)
        }
    }
}
