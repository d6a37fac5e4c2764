package host;

/**
 * Only Menu exists; Feature.startWizard passes it as the "source" page data.
 */
public class StartWizardModel {
    /** Where the start wizard was opened from. */
    public enum Source { Menu }
}
