// Stand-in: Firebase user actions, keeps the started and not yet ended actions in memory.
package com.google.firebase.appindexing;

import android.content.Context;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;

public class FirebaseUserActions {
    private static final FirebaseUserActions instance = new FirebaseUserActions();
    public final List<Action> open = new ArrayList<>();

    public static FirebaseUserActions getInstance(Context context) {
        return instance;
    }

    public Task<Void> start(Action action) {
        open.add(action);
        return Tasks.forResult(null);
    }

    public Task<Void> end(Action action) {
        open.remove(action);
        return Tasks.forResult(null);
    }
}
