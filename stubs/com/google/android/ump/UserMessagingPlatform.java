// Stand-in for the User Messaging Platform SDK (not served): consent state is kept in the app's
// SharedPreferences; an info update succeeds, and a required form is dismissed with consent given.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        if (information.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            information.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        }
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        getConsentInformation(activity).setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        listener.onConsentFormDismissed(null);
    }
}
