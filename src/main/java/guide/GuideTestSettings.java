package guide;

/** Lets a tester replay the guide: test mode leaves the stored progress alone. */
public final class GuideTestSettings {
    public final GuideController controller;
    public boolean openTutorial;
    /**
     * testMode and settedUp start false and change only through their setters.
     */
    private boolean testMode;
    private boolean settedUp;
    public GuideTestSettings(GuideController controller) { this.controller = controller; }
    public void setTestMode(boolean value) { testMode = value; }
    public boolean isTestMode() { return testMode; }
    public void setSettedUp(boolean value) { settedUp = value; }
    public boolean isSettedUp() { return settedUp; }
}
