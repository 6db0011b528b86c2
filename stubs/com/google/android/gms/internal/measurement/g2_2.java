// Stand-in for the Firebase Analytics measurement runtime, which is not served: one measurement
// object per process that records the events handed to it.
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;

public final class g2_2 {
    private static g2_2 instance;
    private final x3.a_2 measurement;

    private g2_2(Bundle params) {
        measurement = new x3.a_2(params == null || params.getBoolean("dataCollectionDefaultEnabled", true));
    }

    public static synchronized g2_2 g(Context context, String origin, String name, String appId, Bundle params) {
        if (instance == null) {
            instance = new g2_2(params);
        }
        return instance;
    }

    public x3.a_2 y() {
        return measurement;
    }
}
