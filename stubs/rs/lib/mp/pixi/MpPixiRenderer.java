// Stand-in: GL renderer; it draws nothing and only keeps its paused state.
package rs.lib.mp.pixi;

public class MpPixiRenderer {
    private boolean paused;

    public void setPaused(boolean paused) { this.paused = paused; }
    public boolean isPaused() { return paused; }
}
