package armature

import dragonbones.ArmatureData
import rs.lib.mp.pixi.TextureAtlas

/** Armatures by name, drawn from one texture atlas (null when loaded without a renderer). */
class ArmatureCollection(val atlas: TextureAtlas?) {
    val armatures = HashMap<String, ArmatureData>()

    fun add(name: String, data: ArmatureData) {
        // A second add under the same name replaces the earlier data.
        armatures[name] = data
    }
}
