package water;

import landscape.LandscapePart;

/**
 * A body of water. On attach the subclass lays out its sheets (initPondLayers), the reflection is
 * attached and the wave parameters are set from the weather: refreshWaterParams for the main sheet,
 * applyWaterParams for each extra sheet. Water is frozen in winter when the frost is hard enough.
 */
public abstract class WaterPart extends LandscapePart {
    public enum Season { WINTER, SPRING, SUMMER, AUTUMN }

    /** Frost (degrees below zero) from which winter water is ice. */
    public static final float FREEZE_FROST = 15;

    public boolean doubleSheet;
    private final WaterSurface surface = new WaterSurface();
    private WaterType waterType;
    private Season season = Season.SUMMER;
    private float fadeStart, fadeEnd, reflectionFade;

    public WaterPart(String path, String beforeName) { super(path, beforeName); }
    public void setWaterType(WaterType type) { waterType = type; }

    public void setSeason(Season season) {
        this.season = season;
        // Before attach, content is null and the season is only stored. doAttach refreshes with
        // it.
        if (content != null) refresh();
    }

    /** Distances over which the waves fade out. */
    public void setFadeRange(float start, float end) {
        fadeStart = start;
        fadeEnd = end;
    }

    public void setReflectionFade(float distance) { reflectionFade = distance; }
    public WaterSurface getSurface() { return surface; }
    public boolean isFrozen() { return season == Season.WINTER && getEnvironment().getFrost() >= FREEZE_FROST; }
    /**
     * Shallow copy: the texture is shared.
     */
    public WaterSheet cloneSheet(WaterSheet sheet) { return sheet.copy(); }

    protected abstract void initPondLayers();

    protected abstract void applyWaterParams(WaterSheet sheet);

    protected abstract void refreshWaterParams();

    /**
     * By default no reflection is attached.
     */
    protected void attachReflection() { surface.setReflection(null); }

    @Override
    protected void doAttach() {
        // Sheets must exist before the refresh applies parameters to them.
        initPondLayers();
        attachReflection();
        refresh();
    }

    private void refresh() {
        refreshWaterParams();
        // With no extra sheets, only refreshWaterParams runs.
        for (WaterSheet s : surface.getSheets()) applyWaterParams(s);
    }

    @Override
    protected void doDetach() { surface.clear(); }
}
