package app.village.animals

import actors.Creature

class MouseActor(controller: AnimalController?, obj: Creature) : AnimalActor(Companion, controller, obj) {
    companion object
}
