// Stand-in: the spine renderer's context; the GL renderer draws nothing.
package rs.lib.mp.spine;

public class SpineContext {
}
