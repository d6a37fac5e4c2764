/*
 * Single-method listener that receives a dispatched value, which may be null.
 */
package rs.lib.mp.event

fun interface EventListener<in T> {
    fun onEvent(value: T?)
}
