/*
 * Notification action that opens the sale screen from the fragment's activity and hands
 * closeOnFinish straight to the launcher.
 */
package actions;

import controller.MainController;
import purchase.PurchaseLauncher;

public class SaleAction extends ControllerAction {
    public SaleAction(MainController controller) {
        super(controller);
    }

    @Override
    public void execute() {
        PurchaseLauncher.openSale(controller.getFragment().requireActivity(), closeOnFinish);
    }
}
