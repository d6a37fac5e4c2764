/*
 * Shows the debug menu as a list dialog; the picked index runs either the server dialog or one of
 * the test controller's actions, both of them fetched when the menu opens.
 */
package alarm;

import android.app.Activity;
import android.app.AlertDialog;

/** The debug menu: server choice and the test controller's actions. */
class DebugActions {
    private final OverflowMenuController controller;

    DebugActions(OverflowMenuController controller) {
        this.controller = controller;
    }

    public void show() {
        Activity activity = controller.getActivity();
        TestController test = controller.getFragment().getDebugController().getTestController();
        String[] names = {"Server", "Reload landscape", "Guide test", "Ocean app", "Comment link", "Landscape map"};
        new AlertDialog.Builder(activity).setTitle("Debug").setItems(names, (dialog, i) -> {
            // The indexes follow the order of names, so reordering the array without the switch
            // runs the wrong action; index 5, the last item, falls to default and opens the
            // landscape map.
            switch (i) {
                case 0 -> ServerDialog.INSTANCE.showServerDialog(activity);
                case 1 -> test.reloadCurrentLandscape();
                case 2 -> test.openGuideTestSettings();
                case 3 -> test.openOceanApp();
                case 4 -> test.openCommentLink();
                default -> test.openLandscapeMap();
            }
        }).show();
    }
}
