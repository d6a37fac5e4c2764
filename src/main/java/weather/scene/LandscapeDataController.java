package weather.scene;

import landscape.Landscape;
import landscape.LandscapeEnvironment;
import provider.DataProvider;

/** Keeps the data provider of a landscape in step with its weather environment and display mode. */
public class LandscapeDataController {
    private final Landscape landscape;
    private final DataProvider provider = new DataProvider();

    public LandscapeDataController(Landscape landscape) { this.landscape = landscape; }
    public DataProvider getProvider() { return provider; }

    /**
     * Copies frost, wind speed and display mode into the provider. Call it again after any of them
     * changes, as nothing here listens for changes.
     */
    public void update() {
        LandscapeEnvironment e = landscape.getContext().getEnvironment();
        provider.put("frost", e.getFrost());
        provider.put("windSpeed", e.windSpeed);
        provider.put("displayMode", landscape.getContext().displayMode);
    }
}
