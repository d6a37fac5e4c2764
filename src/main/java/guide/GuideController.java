/*
 * Holds the current guide step, changed through the protected setter; each step supplies a title
 * and a message.
 */
package guide;

public abstract class GuideController {
    public abstract static class Step {
        public abstract String getTitle();
        public abstract String getMessage();
    }

    private Step current;
    public Step currentStep() { return current; }
    protected void setCurrentStep(Step step) { current = step; }
}
