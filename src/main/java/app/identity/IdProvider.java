package app.identity;

import com.google.android.gms.tasks.Task;

/**
 * The ID arrives asynchronously; both success and failure are reported through the returned Task.
 */
public interface IdProvider {
    /**
     * Retrieves the ID.
     *
     * @return A Task containing the ID as a string.
     */
    Task<String> getId();
}
