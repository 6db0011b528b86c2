package app.analytics;

import android.os.Bundle;

/** Publishes events to analytics and lets an SDK listen for them by its origin. */
public interface AnalyticsConnector {

    void logEvent(String origin, String name, Bundle params);

    AnalyticsConnectorHandle registerListener(String origin, AnalyticsConnectorListener listener);

    /** Hears the events measurement passes on to the origin that registered it. */
    interface AnalyticsConnectorListener {
        void onMessageTriggered(int id, Bundle extras);
    }
}
