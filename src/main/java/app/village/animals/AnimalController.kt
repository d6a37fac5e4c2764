package app.village.animals

/** Owns the actors of a scene and moves them on each frame. */
class AnimalController {
    /**
     * Kept in insertion order; adding the same actor twice lists it twice.
     */
    val actors = ArrayList<AnimalActor>()

    fun add(actor: AnimalActor) {
        actors.add(actor)
    }

    fun remove(actor: AnimalActor) {
        // Removes only the first occurrence; an actor not in the list is ignored.
        actors.remove(actor)
    }
}
