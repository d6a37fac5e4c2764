/*
 * Cyclist AnimalActor over one creature; controller may be null; passes its companion first.
 */
package cyclist

import actors.Creature
import app.village.animals.AnimalActor
import app.village.animals.AnimalController

class CyclistActor(controller: AnimalController?, creature: Creature) : AnimalActor(Companion, controller, creature) {
    companion object
}
