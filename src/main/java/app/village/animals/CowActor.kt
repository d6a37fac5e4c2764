package app.village.animals

import actors.Creature

class CowActor(controller: AnimalController?, obj: Creature) : AnimalActor(Companion, controller, obj) {
    companion object
}
