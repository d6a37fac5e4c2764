/*
 * Declares the class KiteActor with no members beyond an empty companion object.
 */
package kite

class KiteActor {
    companion object
}
