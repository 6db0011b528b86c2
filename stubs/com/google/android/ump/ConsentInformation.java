// Stand-in for the User Messaging Platform SDK (not served): consent state is kept in the app's
// SharedPreferences; an info update succeeds, and a required form is dismissed with consent given.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps consent status and privacy-options requirement in the app's "ump_consent" preferences,
 * derived only from the EEA debug geography, with canRequestAds reading the stored status.
 */
public class ConsentInformation {
    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public enum PrivacyOptionsRequirementStatus {
        NOT_REQUIRED, REQUIRED, UNKNOWN
    }

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    int getConsentStatus() {
        return preferences.getInt("consent_status", ConsentStatus.UNKNOWN);
    }

    void setConsentStatus(int status) {
        preferences.edit().putInt("consent_status", status).commit();
    }

    /** Users in the EEA (here: under the EEA debug geography) must consent and may edit it. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        boolean eea = params.debugSettings != null
                && params.debugSettings.geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        preferences.edit().putString("privacy_options", (eea ? PrivacyOptionsRequirementStatus.REQUIRED
                : PrivacyOptionsRequirementStatus.NOT_REQUIRED).name()).commit();
        if (getConsentStatus() != ConsentStatus.OBTAINED) {
            setConsentStatus(eea ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED);
        }
        // In this stub, success is called at once and failure never is, unlike the SDK, which
        // fetches consent info over the network first.
        success.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.valueOf(
                preferences.getString("privacy_options", PrivacyOptionsRequirementStatus.UNKNOWN.name()));
    }
}
