/*
 * An empty class whose only member is an empty companion object.
 */
package boat

class BoatActor {
    companion object
}
