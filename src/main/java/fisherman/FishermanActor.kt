/*
 * Fisherman animal actor; its empty companion object is AnimalActor's first argument.
 */
package fisherman

import actors.Creature
import app.village.animals.AnimalActor
import app.village.animals.AnimalController

class FishermanActor(controller: AnimalController?, creature: Creature) : AnimalActor(Companion, controller, creature) {
    companion object
}
