package app.village.animals

import actors.Creature

class CrowActor(controller: AnimalController?, obj: Creature) : AnimalActor(Companion, controller, obj) {
    companion object
}
