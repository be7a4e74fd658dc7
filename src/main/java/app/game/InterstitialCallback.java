/*
 * Full-screen callback attached to each loaded interstitial. Showing drops the manager's
 * reference, so showInterstitial cannot show the same ad twice. Dismissal returns the renderer to
 * view state 2, resets its flashing and blink fields, and loads the next interstitial. A failure
 * to show drops the ad and sets state 3 without reloading, so the next showInterstitial starts a
 * load.
 */
package app.game;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class InterstitialCallback extends FullScreenContentCallback {
    public final AdManager manager;

    public InterstitialCallback(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("GameAds", "The ad was dismissed.");
        if (manager.game != null) {
            manager.game.setViewState(2);
            manager.game.flashing = false;
            manager.game.blinkOn = false;
            manager.game.blinkCounter = 0;
        }
        manager.loadInterstitial();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@androidx.annotation.NonNull AdError adError) {
        Log.d("GameAds", "The ad failed to show.");
        manager.interstitialAd = null;
        manager.interstitialState = 3;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        manager.interstitialAd = null;
        Log.d("GameAds", "The ad was shown.");
    }
}
