package host;

import android.net.Uri;

/** Where the edit wizard takes its photo from, and what a native editor answers. */
public final class ImageSource {
    /**
     * A marker type. pickImage reads a Photo with a URI at once; any other Kind opens the system
     * picker.
     */
    public interface Kind {
    }

    public abstract static class Source implements Kind {
        /** A photo given to the app (shared or opened); there is nothing to pick again. */
        public static final class Photo extends Source {
            public final Uri uri;
            public Photo(Uri uri) { this.uri = uri; }
        }
    }

    public enum Action { BACK, DONE }
}
