/*
 * Wraps the User Messaging Platform consent flow in a singleton that holds one ConsentInformation.
 * requestConsentInfo first refreshes the consent status, then loads and shows the consent form
 * only if one is required. It reports either the form result or the refresh error through the same
 * ConsentFormCallback. canRequestAds and isPrivacyOptionsRequired read the status gathered by that
 * refresh.
 */
package app.consent;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentManager {

    private final ConsentInformation consentInformation;
    private static ConsentManager instance;

    private ConsentManager(Context context) {
        consentInformation = UserMessagingPlatform
                .getConsentInformation(context);
    }

    /**
     * Created lazily without synchronization; the first Context passed fixes the
     * ConsentInformation, and later Contexts are ignored.
     */
    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }

    // ===== Yardımcı: tek yerde result -> callback
    private static void notifyFormResult(ConsentFormCallback callback, FormError error) {
        callback.onResult(error);
    }

    // ===== Yardımcı: formu yükle-göster
    private static void loadAndShowForm(Activity activity, ConsentFormCallback callback) {
        // The callback fires once the form is dismissed, or at once when no form is needed; error
        // is null when nothing failed.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, error -> notifyFormResult(callback, error));
    }

    // ===== Yardımcı: UPDATE hata callback'i için static metod
    private static void notifyRequestError(ConsentFormCallback callback, FormError error) {
        callback.onResult(error);
    }

    public boolean canRequestAds(){
        return consentInformation.canRequestAds();
    }

    public void requestConsentInfo(final Activity activity, ConsentFormCallback callback) {

        // On the registered test device, these debug settings make the EEA consent flow appear
        // whatever the device's real location.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("D4ACD98BFE5C157D45E165D75DA18AC9") //cihazin hashini gormek icin loga bakiyoruz
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build();

        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> loadAndShowForm(activity, callback),
                error -> notifyRequestError(callback, error)
                );
    }

    /**
     * Reads the status from the last consent refresh; before any refresh, the status is not
     * REQUIRED.
     */
    public boolean isPrivacyOptionsRequired() {
        return this.consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    // Allow user to edit consent information
    public void showPrivacyOptions(Activity activity, ConsentForm.OnConsentFormDismissedListener callback) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, callback);
    }

    /**
     * Receives null when the flow finished without error.
     */
    public interface ConsentFormCallback {
        void onResult(FormError formError);
    }
}
