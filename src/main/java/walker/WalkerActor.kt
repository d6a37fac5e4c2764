/*
 * Passes its companion, a nullable controller and the creature to AnimalActor.
 */
package walker

import actors.Creature
import app.village.animals.AnimalActor
import app.village.animals.AnimalController

class WalkerActor(controller: AnimalController?, creature: Creature) : AnimalActor(Companion, controller, creature) {
    companion object
}
