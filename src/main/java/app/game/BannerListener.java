/*
 * AdListener attached once by BannerLoader that records the banner outcome in bannerState, 2 for
 * loaded and 3 for failed. On load it shows the banner and refreshes bannerHeight only when
 * bannerVisible is set.
 */
package app.game;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class BannerListener extends AdListener {
    public final AdManager manager;

    public BannerListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Log.d("GameAds", "admob banner:" + error.toString());
        manager.bannerState = 3;
    }

    @Override
    public void onAdLoaded() {
        manager.bannerState = 2;
        Log.d("GameAds", "admob banner loaded");
        if (manager.bannerVisible) {
            manager.bannerView.setVisibility(View.VISIBLE);
            manager.bannerHeight = manager.getBannerSize().getHeightInPixels(manager.activity);
        }
    }
}
