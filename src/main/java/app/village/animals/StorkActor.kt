package app.village.animals

import actors.Creature

class StorkActor(controller: AnimalController?, obj: Creature) : AnimalActor(Companion, controller, obj) {
    companion object
}
