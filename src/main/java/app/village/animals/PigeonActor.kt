package app.village.animals

import actors.Creature

class PigeonActor(controller: AnimalController?, obj: Creature) : AnimalActor(Companion, controller, obj) {
    companion object
}
