package app.heartbeat;

import com.google.android.gms.tasks.Task;

/** Stores a heartbeat for the current day. */
public interface Flushable {
    Task<Void> flushHeartBeats();
}
