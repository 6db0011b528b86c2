// Stand-in for the Firebase Analytics measurement runtime, which is not served: one measurement
// object per process that records the events handed to it.
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class MeasurementRuntime {
    private static MeasurementRuntime instance;
    private final AppMeasurementSdk measurement;

    private MeasurementRuntime(Bundle params) {
        measurement = new AppMeasurementSdk(params == null || params.getBoolean("dataCollectionDefaultEnabled", true));
    }

    public static synchronized MeasurementRuntime getInstance(Context context, String origin, String name, String appId, Bundle params) {
        if (instance == null) {
            instance = new MeasurementRuntime(params);
        }
        return instance;
    }

    public AppMeasurementSdk getSdk() {
        return measurement;
    }
}
