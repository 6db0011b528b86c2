package app.model;

/** A saved photo, by its file uri. */
public class Photo {
    public final String uri;

    public Photo(String uri) {
        this.uri = uri;
    }
}
