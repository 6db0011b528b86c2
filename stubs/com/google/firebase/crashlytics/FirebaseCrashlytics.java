// Stand-in for Firebase Crashlytics (its runtime does not resolve here): keeps the log lines,
// custom keys and recorded exceptions in memory and writes them to the Android log; sending
// drops what was kept.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private final List<String> logs = new ArrayList<>();
    private final Map<String, String> keys = new HashMap<>();
    private final List<Throwable> exceptions = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public synchronized void log(String message) {
        logs.add(message);
        Log.i(TAG, message);
    }

    public synchronized void setCustomKey(String key, String value) {
        keys.put(key, value);
    }

    public synchronized void recordException(Throwable throwable) {
        exceptions.add(throwable);
        Log.w(TAG, "recorded", throwable);
    }

    public synchronized void sendUnsentReports() {
        logs.clear();
        exceptions.clear();
    }
}
