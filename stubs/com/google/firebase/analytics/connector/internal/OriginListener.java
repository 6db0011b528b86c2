// Stand-in for the analytics connector's listener wrapper, which is not served: it keeps the
// listener registered for one origin with the measurement it listens to.
package com.google.firebase.analytics.connector.internal;

import app.analytics.AnalyticsConnector;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public class OriginListener {
    final AppMeasurementSdk measurement;
    final AnalyticsConnector.AnalyticsConnectorListener listener;

    public OriginListener(AppMeasurementSdk measurement, AnalyticsConnector.AnalyticsConnectorListener listener) {
        this.measurement = measurement;
        this.listener = listener;
    }
}
