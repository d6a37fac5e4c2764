/*
 * Plain settable state for one water area. getSheets returns the live list itself, so sheets that
 * callers add or remove show up here and in WaterPart's refresh loop.
 */
package water;

import java.util.ArrayList;

import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.Rectangle;

/** The water area: its bounds, the main wave sheet, extra sheets and the reflected object. */
public class WaterSurface {
    private Rectangle bounds;
    private WaterSheet mainSheet;
    private final ArrayList<WaterSheet> sheets = new ArrayList<>();
    private DisplayObject reflection;

    public void setBounds(Rectangle r) { bounds = r; }
    public Rectangle getBounds() { return bounds; }
    public void setMainSheet(WaterSheet s) { mainSheet = s; }
    public WaterSheet getMainSheet() { return mainSheet; }
    public void addSheet(WaterSheet s) { sheets.add(s); }
    public ArrayList<WaterSheet> getSheets() { return sheets; }
    public void setReflection(DisplayObject d) { reflection = d; }

    /**
     * Drops the main sheet, the extra sheets and the reflection but keeps the bounds; WaterPart's
     * detach calls it.
     */
    void clear() {
        mainSheet = null;
        sheets.clear();
        reflection = null;
    }
}
