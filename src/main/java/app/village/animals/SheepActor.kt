package app.village.animals

import actors.Creature

class SheepActor(controller: AnimalController?, obj: Creature) : AnimalActor(Companion, controller, obj) {
    companion object
}
