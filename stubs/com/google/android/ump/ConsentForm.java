// Stand-in for the User Messaging Platform SDK (not served): consent state is kept in the app's
// SharedPreferences; an info update succeeds, and a required form is dismissed with consent given.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
