// Stand-in: converts a read armature file into the armature runtime's data.
package converter;

import dragonbones.ArmatureData;
import dragonbones.MpFbArmature;

public final class FbArmatureConverter {
    public static ArmatureData convert(MpFbArmature armature) {
        return new ArmatureData(armature.name);
    }
}
