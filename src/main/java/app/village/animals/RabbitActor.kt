package app.village.animals

import actors.Creature

class RabbitActor(controller: AnimalController?, obj: Creature) : AnimalActor(Companion, controller, obj) {
    companion object
}
