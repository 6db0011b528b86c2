// Stand-in for the analytics connector's listener wrapper for the "clx" origin, which is not
// served: the same as d_2.
package com.google.firebase.analytics.connector.internal;

import app.analytics.AnalyticsConnector;

public final class f_2 extends d_2 {
    public f_2(x3.a_2 measurement, AnalyticsConnector.AnalyticsConnectorListener listener) {
        super(measurement, listener);
    }
}
