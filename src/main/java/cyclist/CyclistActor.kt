package cyclist

import actors.Creature
import app.village.animals.AnimalActor
import app.village.animals.AnimalController

class CyclistActor(controller: AnimalController?, obj: Creature) : AnimalActor(Companion, controller, obj) {
    companion object
}
