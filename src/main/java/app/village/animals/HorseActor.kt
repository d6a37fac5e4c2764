package app.village.animals

import actors.Creature

class HorseActor(controller: AnimalController?, obj: Creature) : AnimalActor(Companion, controller, obj) {
    companion object
}
