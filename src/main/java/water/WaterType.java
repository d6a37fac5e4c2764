/*
 * Names the kinds of water body; only a pond is defined.
 */
package water;

public enum WaterType {
    POND
}
