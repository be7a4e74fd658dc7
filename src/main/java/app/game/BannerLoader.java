/*
 * Thread that issues one banner load for AdManager. After its wait it attaches a BannerListener
 * once if ads are enabled. It then requests an ad on the UI thread unless there is no view or a
 * request is already pending. It clears AdManager.bannerLoading either way.
 */
package app.game;

import android.view.View;

import com.google.android.gms.ads.AdRequest;

public final class BannerLoader extends Thread {
    public final AdManager manager;

    public BannerLoader(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        super.run();
        long start = System.currentTimeMillis();
        // Wait while an interstitial is loading, then until ads are initialized or 10 s have passed.
        while (true) {
            if (manager.interstitialState == 1) {
                // While an interstitial load is being issued, the loop restarts here without
                // checking the 10 s limit.
                continue;
            }
            if (manager.initState >= 2 || System.currentTimeMillis() - start >= 10000) {
                break;
            }
        }
        if (manager.adsEnabled && !manager.bannerListenerAttached && manager.bannerView != null) {
            manager.bannerListenerAttached = true;
            manager.bannerView.setAdListener(new BannerListener(manager));
        }
        manager.activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (!(manager.bannerView == null || manager.bannerState == 1)) {
                        manager.bannerState = 1;
                        manager.bannerView.loadAd(new AdRequest.Builder().build());
                        // A banner not requested visible is hidden as its load starts, and stays
                        // hidden until showBanner reveals it.
                        if (!manager.bannerVisible && manager.adsReady && manager.adsEnabled) {
                            manager.bannerVisible = false;
                            if (manager.bannerView != null) {
                                manager.bannerView.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                }
                AdManager.bannerLoading = false;
            }
        });
    }
}
