/*
 * Notification action that arms the close-on-home hook and then opens the easter egg hunt surprise
 * on the host's SURPRISE page.
 */
package actions;

import controller.MainController;

/** Opens the easter egg hunt surprise. */
public class EasterEggHuntAction extends ControllerAction {
    public EasterEggHuntAction(MainController controller) {
        super(controller);
    }

    @Override
    public void execute() {
        closeOnHome();
        controller.getFragment().getAppController().showSurprise("easterEggHunt");
    }
}
