/*
 * Logs each debug event through Log.debug, formatted with "%s".
 */
package tracker;

import core.Log;
import debug.DebugEvent;

public class DebugTracker {
    public static void track(DebugEvent e) { Log.debug("DebugTracker", "%s", e); }
}
