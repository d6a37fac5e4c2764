// Stand-in: Firebase App Indexing indexable document, keeps its name and url.
package com.google.firebase.appindexing;

public class Indexable {
    public final String name, url;

    Indexable(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public static class Builder {
        private String name, url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Indexable build() {
            return new Indexable(name, url);
        }
    }
}
