// Stand-in for the analytics connector's listener wrapper, which is not served: it keeps the
// listener registered for one origin with the measurement it listens to.
package com.google.firebase.analytics.connector.internal;

import app.analytics.AnalyticsConnector;

public class d_2 {
    final x3.a_2 measurement;
    final AnalyticsConnector.AnalyticsConnectorListener listener;

    public d_2(x3.a_2 measurement, AnalyticsConnector.AnalyticsConnectorListener listener) {
        this.measurement = measurement;
        this.listener = listener;
    }
}
