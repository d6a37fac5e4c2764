// Stand-in: armature runtime data; the renderer draws nothing.
package dragonbones;

public class ArmatureData {
    public final String name;
    public float scale = 1f;

    public ArmatureData(String name) {
        this.name = name;
    }
}
