package controller;

import alarm.MainFragment;
import alarm.TestController;
import id.HostState;
import yo.lib.mp.model.YoModel;
import yo.lib.mp.window.edit.EditLandscapeController;

/** The debug menu's actions on the main screen. */
public class DebugController {
    private final MainFragment fragment;
    private final TestController testController;

    public DebugController(MainFragment fragment) {
        this.fragment = fragment;
        testController = new TestController(fragment);
    }

    public TestController getTestController() {
        return testController;
    }

    public void runTest() {
        testController.runTest();
    }

    /** Opens the sky cutout editor on the selected landscape, on the host's edit page. */
    public void editSky() {
        HostState host = fragment.getHostState();
        EditLandscapeController editor = host.editLandscapeController;
        host.navigator().push(HostState.Page.EDIT_LANDSCAPE, null);
        editor.editPage(editor.getSkyCutoutPage(), YoModel.INSTANCE.getLandscapeManager().getSelectedLandscapeId(), () -> {
            // done() pops the page itself; a Back finish leaves it.
            if (host.getPage() == HostState.Page.EDIT_LANDSCAPE) host.navigator().pop();
            return kotlin.Unit.INSTANCE;
        });
    }
}
