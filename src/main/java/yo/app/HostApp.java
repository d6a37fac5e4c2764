/*
 * Ties an app instance to the host screen it runs in.
 */
package yo.app;

import app.App;
import app.main.HostScreen;

public final class HostApp extends App {
    public final HostScreen host;
    public HostApp(HostScreen host) { this.host = host; }
}
