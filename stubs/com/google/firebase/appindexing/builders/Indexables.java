// Stand-in: Firebase App Indexing indexable builders.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

public class Indexables {
    public static Indexable.Builder digitalDocumentBuilder() {
        return new Indexable.Builder();
    }
}
