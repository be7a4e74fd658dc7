/* Plain stand-in for the Google Mobile Ads SDK's AdListener: banner load events, doing nothing unless overridden. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
