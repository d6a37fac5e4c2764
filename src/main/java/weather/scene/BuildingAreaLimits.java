/*
 * Exposes a fixed table of eight float area limits; the getter returns the shared array, so a
 * write changes it for every caller.
 */
package weather.scene;

public abstract class BuildingAreaLimits {
    private static final float[] areaLimits = {1400.0f, 1800.0f, 2000.0f, 4000.0f, 4000.0f, 4000.0f, 8000.0f, 12000.0f};

    public static final float[] getAreaLimits() {
        return areaLimits;
    }
}
