/*
 * Lists the tasks a wizard can start; one is defined.
 */
package wizard;

public enum WizardType { SAVE_LANDSCAPE }
