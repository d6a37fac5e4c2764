package controller;

import java.io.IOException;

import alarm.MainFragment;
import alarm.TestController;
import core.Log;
import host.HostState;
import image.ImageBuffer;
import landscape.LandscapeFiles;
import yo.lib.mp.model.YoModel;
import yo.lib.mp.window.edit.EditLandscapeController;

/** The debug menu's actions on the main screen. */
public class DebugController {
    private final MainFragment fragment;
    private final TestController testController;

    public DebugController(MainFragment fragment) {
        this.fragment = fragment;
        // Created once per controller and reused by runTest.
        testController = new TestController(fragment);
    }

    public TestController getTestController() {
        return testController;
    }

    public void runTest() {
        testController.runTest();
    }

    /** Opens the sky cutout editor on the selected landscape's saved photo, on the host's edit page; a landscape without one is left. */
    public void editSky() {
        HostState host = fragment.getHostState();
        EditLandscapeController editor = host.editLandscapeController;
        String id = YoModel.INSTANCE.getLandscapeManager().getSelectedLandscapeId();
        try {
            byte[] photo = LandscapeFiles.read(id, "photo.jpg");
            // When there is no saved photo, we return before any navigation happens.
            if (photo == null) return;
            editor.setPhotoJpg(new ImageBuffer(photo, ImageBuffer.Format.JPEG));
        } catch (IOException e) {
            // An IO error is logged, and the editor is not opened.
            Log.error(e);
            return;
        }
        // Pushed only after the photo is set, so the page never opens without one.
        host.navigator().push(HostState.Page.EDIT_LANDSCAPE, null);
        editor.editPage(editor.getSkyCutoutPage(), id, () -> {
            // done() pops the page itself; a Back finish leaves it.
            if (host.getPage() == HostState.Page.EDIT_LANDSCAPE) host.navigator().pop();
            // A Java lambda for a Kotlin () -> Unit must return Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
    }
}
