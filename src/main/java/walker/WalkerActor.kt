package walker

import actors.Creature
import app.village.animals.AnimalActor
import app.village.animals.AnimalController

class WalkerActor(controller: AnimalController?, obj: Creature) : AnimalActor(Companion, controller, obj) {
    companion object
}
