/*
 * Notification action that pushes the landscape edit page and starts its wizard with the photo uri
 * taken from the activity intent's data.
 */
package actions;

import controller.MainController;
import host.HostState;
import host.ImageSource;

/** Starts the landscape wizard on the photo the opening intent carries. */
public class PhotoLandscapeAction extends ControllerAction {
    public PhotoLandscapeAction(MainController controller) {
        super(controller);
    }

    @Override
    public void execute() {
        HostState host = controller.getFragment().getHostState();
        // The listener is added before the push, and the push itself lands on EDIT_LANDSCAPE, not
        // HOME, so only a later return home finishes the activity.
        closeOnHome();
        host.navigator().push(HostState.Page.EDIT_LANDSCAPE, null);
        host.editLandscapeController.startWizard(new ImageSource.Source.Photo(controller.getFragment().requireActivity().getIntent().getData()));
    }
}
