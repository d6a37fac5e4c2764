package app.village.animals

import actors.Creature

class HedgehogActor(controller: AnimalController?, obj: Creature) : AnimalActor(Companion, controller, obj) {
    companion object
}
