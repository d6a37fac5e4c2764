package app.village.animals

import actors.Creature

class BullfinchActor(controller: AnimalController?, obj: Creature) : AnimalActor(Companion, controller, obj) {
    companion object
}
