package app.village.animals

import actors.Creature

class GoatActor(controller: AnimalController?, obj: Creature) : AnimalActor(Companion, controller, obj) {
    companion object
}
