// Stand-in for the analytics connector's checks, which are not served: plain origin and event
// name rules.
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

public final class AnalyticsChecks {
    private static final String[] RESERVED_PREFIXES = {"firebase_", "google_", "ga_"};

    private static boolean isName(String name) {
        if (name == null || name.isEmpty() || name.length() > 40 || !Character.isLetter(name.charAt(0))) {
            return false;
        }
        for (String prefix : RESERVED_PREFIXES) {
            if (name.startsWith(prefix)) {
                return false;
            }
        }
        return name.matches("[A-Za-z0-9_]+");
    }

    /** An origin is a non-empty word. */
    public static boolean isOriginAllowed(String origin) {
        return origin != null && origin.matches("[A-Za-z0-9_]+");
    }

    /** The event name follows the name rule. */
    public static boolean isEventNameAllowed(String name, Bundle params) {
        return isName(name);
    }

    /** Every parameter name follows the name rule too. */
    public static boolean areParamsAllowed(String origin, String name, Bundle params) {
        for (String key : params.keySet()) {
            if (!isName(key)) {
                return false;
            }
        }
        return true;
    }

    /** Tags the parameters with the event's origin. */
    public static void tagOrigin(String origin, String name, Bundle params) {
        params.putString("_o", origin);
    }
}
