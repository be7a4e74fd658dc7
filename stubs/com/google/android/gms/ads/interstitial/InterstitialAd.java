/* Plain stand-in for the Google Mobile Ads SDK's InterstitialAd: every load succeeds on the main looper; show
 * reports the ad shown, then dismissed on a later main-looper turn. No network. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            // The user closes the ad later, as an event of its own on the main thread.
            final FullScreenContentCallback shown = callback;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    shown.onAdDismissedFullScreenContent();
                }
            });
        }
    }
}
