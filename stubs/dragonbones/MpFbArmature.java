// Stand-in: armature file reader; a placeholder asset's first line is the armature name.
package dragonbones;

import java.nio.charset.StandardCharsets;

public class MpFbArmature {
    public final String name;

    public MpFbArmature(byte[] bytes) {
        name = new String(bytes, StandardCharsets.UTF_8).split("\n", 2)[0].trim();
    }
}
