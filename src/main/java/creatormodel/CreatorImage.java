package creatormodel;

import android.net.Uri;

/** A picture made with the app. */
public class CreatorImage {
    public final Uri uri;

    public CreatorImage(Uri uri) {
        this.uri = uri;
    }
}
