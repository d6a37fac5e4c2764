package app.village.animals

import actors.Creature

class DuckActor(controller: AnimalController?, obj: Creature) : AnimalActor(Companion, controller, obj) {
    companion object
}
