// Stand-in: Firebase App Index, keeps the last indexables it was given in memory.
package com.google.firebase.appindexing;

import android.content.Context;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Arrays;
import java.util.List;

public class FirebaseAppIndex {
    private static final FirebaseAppIndex instance = new FirebaseAppIndex();
    public List<Indexable> indexables = List.of();

    public static FirebaseAppIndex getInstance(Context context) {
        return instance;
    }

    public Task<Void> update(Indexable... items) {
        indexables = Arrays.asList(items);
        return Tasks.forResult(null);
    }
}
