// Stand-in for the analytics connector's listener wrapper for the "clx" origin, which is not
// served: the same as OriginListener.
package com.google.firebase.analytics.connector.internal;

import app.analytics.AnalyticsConnector;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class ClxListener extends OriginListener {
    public ClxListener(AppMeasurementSdk measurement, AnalyticsConnector.AnalyticsConnectorListener listener) {
        super(measurement, listener);
    }
}
