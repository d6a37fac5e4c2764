package app.village.animals

import actors.Creature

class GooseActor(controller: AnimalController?, obj: Creature) : AnimalActor(Companion, controller, obj) {
    companion object
}
