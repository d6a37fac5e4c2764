package app.village.animals

import actors.Creature

class SparrowActor(controller: AnimalController?, obj: Creature) : AnimalActor(Companion, controller, obj) {
    companion object
}
