/*
 * Keeps Firebase App Indexing in step with the selected location. start subscribes to the location
 * manager's change event and indexes once. Each later change runs updateIndex, which resolves the
 * selected id, skips an unchanged id, ends any open view action, publishes a digital document
 * whose name and URL depend on the location, and starts a new view action. The open action and the
 * last resolved id are shared by updateIndex, endIndexing and stop, so stop must end the action
 * and clear the id for a later start to index again.
 */
package alarm;

import validation.Preconditions;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.appindexing.builders.Indexables;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;

import yo.lib.mp.model.YoModel;
import yo.lib.mp.model.location.LocationInfo;
import yo.lib.mp.model.location.LocationInfoCollection;
import yo.lib.mp.model.location.LocationManager;

class AppIndexingController {
    /**
     * Kept in a field so that stop can remove the same listener instance that start added.
     */
    private EventListener changeListener = new EventListener() {
        @Override
        public final void onEvent(Object obj) {
            onLocationChange((Event) obj);
        }
    };
    /**
     * The view action started by the last successful updateIndex, or null when none is open.
     */
    private Action indexAction;
    /**
     * The resolved id that was last indexed, used to skip repeated updates; it is null before the
     * first update and after stop.
     */
    private String lastLocationId;
    private final MainFragment host;

    public AppIndexingController(MainFragment host) {
        this.host = host;
    }

    /**
     * Ends the open view action and clears it; with no action open it only logs a severe message.
     */
    private void endIndexing() {
        if (this.indexAction == null) {
            core.Log.severe("myAppIndexAction is null");
        } else {
            FirebaseUserActions.getInstance(this.host.getContext()).end(this.indexAction);
            this.indexAction = null;
        }
    }

    private void onLocationChange(Event ev) {
        updateIndex();
    }

    private static void onIndexSuccess(Void aVoid) {
    }

    /**
     * Index failures are only logged, and in a test environment not even that.
     */
    private static void onIndexFailure(Exception e) {
        if (!platform.VersionUtils.isTestEnvironment()) {
            core.Log.warning("App Indexing API: Failed to add note to index. " + e.getMessage());
        }
    }

    private void updateIndex() {
        // The fields below are read and written without locking, so the caller must be on the main
        // thread.
        core.Dispatcher.mainThread().checkThread();
        LocationManager locationManager = yo.host.Host.getInstance().getModel().getLocationManager();
        String selectedId = locationManager.getSelectedId();
        String locationId = locationManager.resolveId(selectedId);
        // An unchanged resolved id leaves the running action and the index entry as they are.
        if (Preconditions.isEqual(this.lastLocationId, locationId)) {
            return;
        }
        // The previous action is ended first, so at most one view action is open at a time.
        if (this.indexAction != null) {
            FirebaseUserActions.getInstance(this.host.getContext()).end(this.indexAction);
            this.indexAction = null;
        }
        // Stored before the info lookup, so an id whose LocationInfo is missing is not retried
        // until the id changes or stop clears it.
        this.lastLocationId = locationId;
        String name = i18n.Strings.get("Weather");
        String url = "http://" + YoModel.getRootDomain() + "/weather.php";
        // A null id or the "#home" selection keeps the generic name and URL; any other id, such as
        // "123", appends the location title to the name and gives
        // ".../weather.php?location_id=123".
        if (locationId != null && !"#home".equals(selectedId)) {
            LocationInfo info = LocationInfoCollection.get(locationId);
            if (info == null) {
                core.Log.warning("info missing for locationId=" + locationId + ", skipped");
                return;
            }
            name = name + " " + info.formatTitle();
            url = url + "?location_id=" + locationId;
        }
        this.host.getActivity().getPackageName();
        Indexable note = Indexables.digitalDocumentBuilder().setName(name).setUrl(url).build();
        // Success and failure are only reported through the listeners; the view action below
        // starts without waiting for them.
        Task<Void> task = FirebaseAppIndex.getInstance(this.host.getContext()).update(note);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                AppIndexingController.onIndexSuccess(result);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                AppIndexingController.onIndexFailure(e);
            }
        });
        // The view action uses the same name and URL as the indexed document.
        this.indexAction = Actions.newView(name, url);
        FirebaseUserActions.getInstance(this.host.getContext()).start(this.indexAction);
    }

    public void onStop() {
    }

    public void start() {
        // The listener is added first, then the current selection is indexed at once instead of
        // waiting for the next change.
        yo.host.Host.getInstance().getModel().getLocationManager().onChange.add(this.changeListener);
        updateIndex();
    }

    /**
     * The listener is removed, and any open view action is ended so that it does not outlive the
     * stop; the location is forgotten so that the next start starts a view action again.
     */
    public void stop() {
        yo.host.Host.getInstance().getModel().getLocationManager().onChange.remove(this.changeListener);
        this.lastLocationId = null;
        if (this.indexAction != null) {
            endIndexing();
        }
    }
}
