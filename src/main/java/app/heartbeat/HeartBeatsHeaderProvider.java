package app.heartbeat;

import com.google.android.gms.tasks.Task;

/** Gives the stored heartbeats as one header value, clearing them. */
public interface HeartBeatsHeaderProvider {
    Task<String> getHeartBeatsHeader();
}
