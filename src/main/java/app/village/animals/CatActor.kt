package app.village.animals

import actors.Creature

class CatActor(controller: AnimalController?, obj: Creature) : AnimalActor(Companion, controller, obj) {
    companion object
}
