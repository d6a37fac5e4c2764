package app.village.animals

import actors.Creature

class ChickenActor(controller: AnimalController?, obj: Creature) : AnimalActor(Companion, controller, obj) {
    companion object
}
