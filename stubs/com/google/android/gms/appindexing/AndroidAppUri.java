// Stand-in: gms AndroidAppUri, parses android-app://<package>/... uris.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class AndroidAppUri {
    private final Uri uri;

    private AndroidAppUri(Uri uri) {
        this.uri = uri;
    }

    public static AndroidAppUri newAndroidAppUri(Uri uri) {
        if (!"android-app".equals(uri.getScheme()) || uri.getHost() == null || uri.getHost().isEmpty()) {
            throw new IllegalArgumentException("android-app scheme is required: " + uri);
        }
        return new AndroidAppUri(uri);
    }

    public String getPackageName() {
        return uri.getHost();
    }
}
