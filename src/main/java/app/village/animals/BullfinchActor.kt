/*
 * Bullfinch AnimalActor over one creature; controller may be null; passes its companion first.
 */
package app.village.animals

import actors.Creature

class BullfinchActor(controller: AnimalController?, creature: Creature) : AnimalActor(Companion, controller, creature) {
    companion object
}
