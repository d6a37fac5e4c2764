/*
 * Process-wide holder of the shared app resources and sprite tree; getInstance returns null until
 * setInstance has been called.
 */
package app;

import rs.lib.mp.pixi.AppResources;
import rs.lib.mp.pixi.SpriteTree;

public class App {
    private static App instance;
    private final AppResources resources = new AppResources();
    private final SpriteTree spriteTree = new SpriteTree();
    public static App getInstance() { return instance; }
    public static void setInstance(App app) { instance = app; }
    public AppResources getResources() { return resources; }
    public SpriteTree getSpriteTree() { return spriteTree; }
}
