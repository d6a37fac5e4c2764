/*
 * Holds the host screen it is built with, as a public field.
 */
package overlay;

import app.main.HostScreen;

public final class OverlayController {
    public final HostScreen host;
    public OverlayController(HostScreen host) { this.host = host; }
}
