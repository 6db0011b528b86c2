// Stand-in for the User Messaging Platform SDK (not served): consent state is kept in the app's
// SharedPreferences; an info update succeeds, and a required form is dismissed with consent given.
package com.google.android.ump;

public class ConsentRequestParameters {
    final ConsentDebugSettings debugSettings;

    private ConsentRequestParameters(ConsentDebugSettings debugSettings) {
        this.debugSettings = debugSettings;
    }

    public static class Builder {
        private ConsentDebugSettings debugSettings;

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            debugSettings = settings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(debugSettings);
        }
    }
}
