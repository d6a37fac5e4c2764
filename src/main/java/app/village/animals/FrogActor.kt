package app.village.animals

import actors.Creature

class FrogActor(controller: AnimalController?, obj: Creature) : AnimalActor(Companion, controller, obj) {
    companion object
}
