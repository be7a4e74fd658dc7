/*
 * Reacts to consent-information results for AdManager. When registered as an update-failure
 * listener, its owner is another ConsentFormHandler, to which it forwards the error.
 * handleConsentInfo expects an AdManager owner. It logs the error code and message when there is
 * an error, and starts ad initialization when consent allows ad requests.
 */
package app.game;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public final class ConsentFormHandler implements ConsentManager.ConsentCallback, ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final Object owner;

    public ConsentFormHandler(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        // As a failure listener, the owner is the handler that wraps the ad manager.
        ((ConsentFormHandler) owner).handleConsentInfo(formError);
    }

    public void handleConsentInfo(FormError formError) {
        AdManager manager = (AdManager) owner;
        if (formError != null) {
            Log.w("GameAds", String.format("%s: %s", Integer.valueOf(formError.getErrorCode()), formError.getMessage()));
        }

        if (manager.consentManager.consentInfo.canRequestAds()) {
            manager.init(manager.activity);
        }

        boolean privacyOptionsRequired = manager.consentManager.consentInfo.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        // This second call returns at init's initStarted check when the call above already started
        // initialization.
        if (privacyOptionsRequired && manager.consentManager.consentInfo.canRequestAds()) {
            manager.init(manager.activity);
        }
    }
}
