package landscape;

import rs.lib.mp.task.Task;

/** What a landscape is shown with: display mode, parallax switch, the bundle load and the weather environment. */
public class LandscapeContext {
    public int displayMode;
    public Task bundleLoadTask;
    /**
     * Parallax starts enabled.
     */
    private boolean parallaxEnabled = true;
    /**
     * One environment per context, shared by every part through LandscapePart.getEnvironment().
     */
    private final LandscapeEnvironment environment = new LandscapeEnvironment();

    public boolean isParallaxEnabled() { return parallaxEnabled; }
    public void setParallaxEnabled(boolean enabled) { parallaxEnabled = enabled; }

    /** The task loading the landscape's file bundle; null for a landscape built into the app. */
    public Task getBundleLoadTask() { return bundleLoadTask; }
    public LandscapeEnvironment getEnvironment() { return environment; }
}
