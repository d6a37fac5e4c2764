/*
 * Declares an actor class whose only member is an empty companion object.
 */
package tractor

class TractorActor {
    companion object
}
