/*
 * Base event with a type; setting consumed stops Container.dispatchMotion's bubbling.
 */
package rs.lib.mp.event

open class Event(val type: String) {
    var consumed = false

    companion object {
        val defaultType = "default"
    }
}
