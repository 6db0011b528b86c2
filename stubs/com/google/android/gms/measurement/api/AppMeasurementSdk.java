// Stand-in for the Firebase Analytics measurement API, which is not served: it records logged
// events while measurement is enabled.
package com.google.android.gms.measurement.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class AppMeasurementSdk {
    private boolean enabled;
    private final List<String> events = new ArrayList<>();

    public AppMeasurementSdk(boolean enabled) {
        this.enabled = enabled;
    }

    /** Turns measurement on or off. */
    public synchronized void setMeasurementEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Logs an event, as "origin/name". */
    public synchronized void logEvent(String origin, String name, Bundle params) {
        if (enabled) {
            events.add(origin + "/" + name);
        }
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
