package app.village.animals

import actors.Creature

class BeeActor(controller: AnimalController?, obj: Creature) : AnimalActor(Companion, controller, obj) {
    companion object
}
