/*
 * Ties a BackStack to the host screen. The host records location selections through
 * onLocationSelect and goes back through popBackStack. Each resulting pop event switches the
 * selected location to the new top entry, or to the root location once the stack is empty. A
 * stateChanged event from the host empties the stack. Listeners are registered in the constructor
 * and removed by dispose, which also drops the host and stack, so the controller cannot be used
 * afterwards.
 */
package alarm;

import core.Log;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;

import app.main.HostScreen;

import threading.MainThreadAssert;

import validation.Preconditions;

import yo.host.Host;
import yo.lib.mp.model.location.LocationManager;

public class BackStackController {
    private HostScreen host;
    private BackStack backStack = new BackStack();
    /**
     * Location restored when a pop empties the stack; changeRootLocation replaces it.
     */
    private String rootLocationId = "#home";

    private final EventListener clearListener = new EventListener() {
        @Override
        public void onEvent(Object event) {
            onClear((Event) event);
        }

        public void onClear(Event event) {
            getBackStack().clear();
        }
    };

    private EventListener popListener = new EventListener() {
        @Override
        public void onEvent(Object event) {
            onPop((Event) event);
        }

        // Only location items or an emptied stack trigger navigation, and other item types are
        // ignored. For example, popping [A, B] selects A, and popping [A] selects the root id.
        public void onPop(Event e) {
            BackStack.BackStackPopEvent event = (BackStack.BackStackPopEvent) e;
            BackStack.Item item = event.item;
            if (item instanceof BackStack.LocationItem || item == null) {
                String locationId = getRootLocationId();
                if (event.item != null) {
                    BackStack.LocationItem locationItem = (BackStack.LocationItem) event.item;
                    if (locationItem.locationId != null) {
                        locationId = locationItem.locationId;
                    }
                }

                Log.info("YoBackStackController", "onBackStackPop: switching location to " + locationId);
                LocationManager locationManager = Host.getInstance().getModel().getLocationManager();
                // The selection is applied before the home screen is refreshed, so the refresh
                // sees the new location.
                locationManager.selectLocation(locationId, true);
                locationManager.apply();
                getHost().refreshHome(true);
            }
        }
    };

    public BackStackController(HostScreen host) {
        this.host = host;
        this.backStack.stackEvents.addListener(this.popListener);
        this.host.stateChanged.addListener(this.clearListener);
    }

    private HostScreen getHost() {
        return host;
    }

    private BackStack getBackStack() {
        return this.backStack;
    }

    private String getRootLocationId() {
        return this.rootLocationId;
    }

    public void changeRootLocation(String locationId) {
        Log.info("YoBackStackController", "changeRootLocation: " + locationId);
        MainThreadAssert.check();
        Preconditions.checkNotNull(locationId, "location id can not be null");
        this.rootLocationId = locationId;
        // Only when the top entry is a location item for the new root is the bottom entry removed;
        // otherwise the stack is left as it was.
        if (backStack.isEmpty()) return;
        BackStack.Item item = backStack.peek();
        if (item instanceof BackStack.LocationItem) {
            BackStack.LocationItem locationItem = (BackStack.LocationItem) item;
            if (locationId.equals(locationItem.locationId)) {
                backStack.removeBottom();
            }
        }
    }

    public void dispose() {
        this.backStack.stackEvents.removeListener(popListener);
        if (this.host != null) {
            this.host.stateChanged.removeListener(this.clearListener);
        }
        this.host = null;
        this.backStack = null;
    }

    public void onLocationSelect(String locationId, boolean ifNotEmpty) {
        Log.info("YoBackStackController", "onLocationSelect: " + locationId);
        MainThreadAssert.check();
        Preconditions.checkNotNull(locationId, "locationId can't be null");
        // The home id never enters the stack, because the root location stands in for it once the
        // stack empties.
        Preconditions.checkArgument(!"#home".equals(locationId), "Home not allowed here");

        BackStack.Item top = backStack.peek();
        // With ifNotEmpty set, a selection is recorded only when history already exists, so it
        // cannot start a new stack.
        if (ifNotEmpty && top == null) {
            Log.info("YoBackStackController", "onLocationSelect: skipping");
            return;
        }

        BackStack.Item newItem = new BackStack.LocationItem(locationId);
        // Skips re-pushing the current top, mirroring the duplicate check inside push.
        if (newItem.equals(top)) {
            Log.info("YoBackStackController", "onLocationSelect: skipping");
            return;
        }

        backStack.push(newItem);
    }

    public boolean popBackStack() {
        MainThreadAssert.check();
        return this.backStack.pop();
    }
}
