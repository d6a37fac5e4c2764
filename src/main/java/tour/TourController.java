/*
 * Holds the host screen, set once in the constructor.
 */
package tour;

import app.main.HostScreen;

public final class TourController {
    public final HostScreen host;
    public TourController(HostScreen host) { this.host = host; }
}
