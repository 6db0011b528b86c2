package app.heartbeat;

import java.util.List;

/** The days (yyyy-MM-dd, UTC) on which one user agent stored a heartbeat. */
public final class HeartBeat {
    private final String userAgent;
    private final List<String> dates;

    HeartBeat(String userAgent, List<String> dates) {
        this.userAgent = userAgent;
        this.dates = dates;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public List<String> getDates() {
        return dates;
    }
}
