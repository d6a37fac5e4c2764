/*
 * attach stores the host, then calls doAttach and doUpdate in that order, so subclasses can read
 * getHost in both. themeChange reaches doThemeChange only after a host is set.
 */
package ui.tint;

import rs.lib.mp.pixi.DisplayObject;

/** An item drawn with its host's tint; the host's theme changes reach doThemeChange. */
public abstract class LabelItem {
    public interface Host {
        int getTintColor();

        float getTintAlpha();
    }

    private Host host;

    public Host getHost() { return host; }

    public void attach(Host host) {
        this.host = host;
        doAttach();
        doUpdate();
    }

    public void themeChange() { if (host != null) doThemeChange(); }

    public abstract void doUpdate();

    public abstract void doAttach();

    public abstract void doDetach();

    public abstract void doThemeChange();

    public abstract DisplayObject getDisplayObject();
}
