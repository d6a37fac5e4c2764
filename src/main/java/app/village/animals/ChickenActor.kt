/*
 * Chicken AnimalActor over one creature; controller may be null; passes its companion first.
 */
package app.village.animals

import actors.Creature

class ChickenActor(controller: AnimalController?, creature: Creature) : AnimalActor(Companion, controller, creature) {
    companion object
}
