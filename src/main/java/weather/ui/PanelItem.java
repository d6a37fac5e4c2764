package weather.ui;

import rs.lib.mp.pixi.DisplayObject;

/** An item of the location panel; it shows data once attached to its host panel. */
public abstract class PanelItem {
    private Panel host;

    public Panel getHost() { return host; }

    /**
     * Called by Panel.addItem. doAttach runs before the first doUpdate.
     */
    void attach(Panel host) {
        this.host = host;
        doAttach();
        doUpdate();
    }

    /**
     * Before attach there is no host, so nothing updates.
     */
    void update() { if (host != null) doUpdate(); }

    public abstract void doUpdate();

    public abstract void doAttach();

    public abstract void doDetach();

    public abstract DisplayObject getDisplayObject();
}
