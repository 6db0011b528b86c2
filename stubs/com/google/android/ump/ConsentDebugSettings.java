// Stand-in for the User Messaging Platform SDK (not served): consent state is kept in the app's
// SharedPreferences; an info update succeeds, and a required form is dismissed with consent given.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    final int geography;

    private ConsentDebugSettings(int geography) {
        this.geography = geography;
    }

    public static final class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
        public static final int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static class Builder {
        private int geography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int geography) {
            this.geography = geography;
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(geography);
        }
    }
}
