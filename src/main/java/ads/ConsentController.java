package ads;

import rs.lib.mp.event.Signal;

/** Holds the user's ad consent; onConsentGiven fires when consent arrives. */
public class ConsentController {
    /**
     * Final field, so listeners keep the same signal for the controller's whole life.
     */
    public final Signal<ConsentController> onConsentGiven = new Signal<>();
}
