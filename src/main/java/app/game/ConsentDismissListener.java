/*
 * Forwards a UMP consent-form dismissal, with its FormError, to the stored callback by casting it
 * to ConsentFormHandler and calling handleConsentInfo; a callback of any other type makes the cast
 * throw ClassCastException.
 */
package app.game;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final ConsentManager.DismissCallback callback;

    public ConsentDismissListener(ConsentManager.DismissCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        ((ConsentFormHandler) this.callback).handleConsentInfo(formError);
    }
}
