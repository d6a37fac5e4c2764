package wind;

import landscape.LandscapeContext;

/** Wind for the landscape's moving things, taken from the context's weather while playing. */
public class WindModel {
    private LandscapeContext context;
    private boolean play;

    public void setContext(LandscapeContext context) { this.context = context; }
    public void setPlay(boolean play) { this.play = play; }

    /** Wind speed in m/s; calm while paused or disposed. */
    public float getSpeed() { return play && context != null ? context.getEnvironment().windSpeed : 0; }

    /**
     * Dispose clears the context, so getSpeed gives 0 until setContext and setPlay are called
     * again.
     */
    public void dispose() {
        context = null;
        play = false;
    }
}
