/*
 * Main-screen host bound to MainFragment: it supplies the native bridge, creates the
 * MainController on first use, refreshes home once the host is ready and turns page changes into
 * the menu button's visibility. Permission requests go through the fragment with one fixed request
 * code, and the single stored callback receives the result.
 */
package app.main;

import android.view.ViewGroup;

import alarm.MainFragment;
import controller.MainController;
import host.HostState;
import host.NativeBridge;
import permission.PermissionCallback;

/** The app's main screen. */
public final class MainHostScreen extends HostScreen {
    public static final int PERMISSIONS_REQUEST = 600;
    private final MainFragment mainFragment;
    private MainController controller;
    private PermissionCallback permissionCallback;
    /**
     * Starts at HOME so a stateChanged that stays on HOME does not count as a page change.
     */
    private HostState.Page lastPage = HostState.Page.HOME;

    public MainHostScreen(MainFragment fragment, ViewGroup root) {
        super(fragment.requireContext(), root, "app");
        mainFragment = fragment;
        setFragment(fragment);
        setContainer(root);
        nativeBridge = new NativeBridge(fragment);
        stateChanged.add(v -> {
            // Only real page changes reach onPageSelected; other state changes are ignored.
            if (getPage() == lastPage) return;
            lastPage = getPage();
            onPageSelected(lastPage.ordinal());
        });
    }

    public MainController getController() {
        if (controller == null) controller = new MainController(mainFragment);
        return controller;
    }

    @Override
    protected void onHostReady() { refreshHome(false); }

    /** The menu button shows on home only. */
    @Override public void onPageSelected(int pageId) {
        mainFragment.setMenuVisible(pageId == HostState.Page.HOME.ordinal());
    }

    @Override public void requestPermissions(String[] permissions, PermissionCallback callback) {
        // A new request overwrites any callback still waiting, so only the latest caller gets a
        // result.
        permissionCallback = callback;
        mainFragment.requestPermissions(permissions, PERMISSIONS_REQUEST);
    }

    public void onPermissionsResult(String[] permissions, int[] grantResults) {
        PermissionCallback cb = permissionCallback;
        // Cleared before the call so a result is delivered at most once, and a callback that
        // requests again can store its new callback.
        permissionCallback = null;
        if (cb != null) cb.onResult(permissions, grantResults);
    }
}
