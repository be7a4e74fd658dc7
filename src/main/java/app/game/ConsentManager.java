package app.game;

import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Wraps the UMP ConsentInformation for a context. The constructor does not set instance.
 */
public final class ConsentManager {
    public static ConsentManager instance;
    public final ConsentInformation consentInfo;

    public ConsentManager(Context context) {
        this.consentInfo = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Has no methods. Listeners cast it to the concrete handler.
     */
    public interface DismissCallback {
    }

    /**
     * Implemented by ConsentFormHandler, so listeners holding a DismissCallback can cast to it.
     */
    public interface ConsentCallback extends DismissCallback {
    }
}
