// Stand-in: Firebase App Indexing user action, keeps its name and url.
package com.google.firebase.appindexing;

public class Action {
    public final String name, url;

    public Action(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
