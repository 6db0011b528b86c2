package app.analytics;

/** Returned for a registered listener. */
public interface AnalyticsConnectorHandle {
}
