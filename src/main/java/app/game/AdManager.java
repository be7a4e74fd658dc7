/*
 * Drives Google Mobile Ads for the game. init starts SDK initialization on its own thread and sets
 * child-directed, G-rated request configuration, moving initState from 1 to 2 on completion or to
 * 3 on an exception. Banner and interstitial calls each start a short thread that posts the real
 * work to the activity's UI thread. They return early unless adsReady is set. Loaders poll
 * initState for up to 10 s before requesting ads, and each loaded interstitial gets an
 * InterstitialCallback that clears it once shown and loads the next after dismissal.
 */
package app.game;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.wagame.HoopsBasketball_Lite.HoopsBasketball_Lite;

public final class AdManager {

    /**
     * Renderer put into view state 0 just before an interstitial shows. It may be null, and each
     * use checks for that.
     */
    public GameRenderer game;
    /**
     * Banner show, hide and BannerLoader's listener attachment need this true; the interstitial
     * methods here do not read it.
     */
    public boolean adsEnabled = true;

    public HoopsBasketball_Lite activity;
    public boolean bannerListenerAttached = false;
    /**
     * Banner load status: BannerLoader sets 1 when it requests an ad and skips a new request while
     * it is 1. BannerListener sets 2 on load and 3 on failure.
     */
    public int bannerState = 0;
    public AdView bannerView;
    public boolean adsReady = false;
    /**
     * Makes init run once; it is cleared again only when initialization throws, so a later init
     * call can retry.
     */
    public boolean initStarted = false;
    /**
     * Volatile because the init thread or SDK callback writes it while loader threads poll it: 0
     * idle, 1 started, 2 completed, 3 threw.
     */
    public volatile int initState = 0;

    /**
     * Requested visibility, kept even while bannerView is null or loading. BannerListener shows
     * the banner on load when it is true, and BannerLoader hides it when false.
     */
    public boolean bannerVisible = false;
    public int bannerHeight = 42;

    public InterstitialAd interstitialAd;
    /**
     * Read across threads: 1 while a load is being issued (BannerLoader waits on this), 2 loaded,
     * 3 failed to load or to show.
     */
    public volatile int interstitialState = 0;
    public ConsentManager consentManager;
    public RelativeLayout container = null;
    public static boolean bannerLoading = false;
    public AdView secondBannerView;
    /**
     * Static, so at most one interstitial load is in flight across all instances; it is cleared on
     * load, on failure, or when the load call throws.
     */
    public static boolean interstitialLoading = false;
    public float screenWidth = 0.0f;

    /**
     * Records the activity and sets initState to 1 synchronously, so pollers see a start before
     * the thread runs.
     */
    public void init(HoopsBasketball_Lite activity) {
        if (initStarted) {
            return;
        }
        this.activity = activity;
        initStarted = true;
        initState = 1;
        Thread initThread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    MobileAds.initialize(AdManager.this.activity, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                            Log.d("GameAds", "MobileAds Init.");
                            initState = 2;
                        }
                    });
                    // Applied after initialize is called: requests are tagged child-directed and
                    // ad content is capped at the G rating.
                    MobileAds.setRequestConfiguration(
                            MobileAds.getRequestConfiguration().toBuilder()
                                    .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                                    .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                                    .build());
                } catch (Exception e) {
                    // initState 3 also ends the loaders' wait, since they wait only while it is
                    // below 2.
                    Log.d("GameAds", "MobileAds Init Error: 3");
                    initState = 3;
                    initStarted = false;
                }
            }
        };
        initThread.start();
    }

    public void hideBanner() {
        if (!adsReady) {
            return;
        }
        if (!adsEnabled) {
            return;
        }
        (new Thread() {
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The flags are checked again on the UI thread because they may change
                        // between the call and this runnable.
                        if (adsReady && adsEnabled) {
                            // Recorded even without a view, so a later banner load shows or hides
                            // the banner to match.
                            bannerVisible = false;
                            if (bannerView != null) {
                                bannerView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    public void showBanner() {
        if (!adsReady) {
            return;
        }
        if (!adsEnabled) {
            return;
        }
        (new Thread() {
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (adsReady && adsEnabled) {
                            bannerVisible = true;
                            if (bannerView != null) {
                                bannerView.setVisibility(View.VISIBLE);
                                // Recomputed from the current display each time, so it follows the
                                // present width and orientation.
                                bannerHeight = getBannerSize().getHeightInPixels(activity);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Converts the display width from pixels to dp and asks for an anchored adaptive banner of
     * that width. For example, 1080 px at density 2.625 is 411.43, truncated to 411 dp. Also
     * stores the pixel width in screenWidth.
     */
    public AdSize getBannerSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        this.screenWidth = widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public void loadInterstitial() {
        if (!adsReady) {
            return;
        }
        if (interstitialLoading) {
            return;
        }
        // Set before the thread starts, so a second call made in between returns at once.
        interstitialLoading = true;
        Thread interstitialLoader = new Thread() {
            public void run() {
                super.run();
                long start = System.currentTimeMillis();
                // Spins for up to 10 000 ms until initState reaches 2 or 3. If init never
                // finishes, the request is still issued once the time runs out.
                while (initState < 2 && System.currentTimeMillis() - start < 10000) {
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // Set just before the request, so BannerLoader holds its banner
                            // request until this load settles.
                            interstitialState = 1;
                            AdRequest adRequest = new AdRequest.Builder().build();
                            InterstitialAd.load(activity, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@androidx.annotation.NonNull InterstitialAd interstitialAdLocal) {
                                    interstitialAd = interstitialAdLocal;
                                    Log.d("GameAds", "admob Interstitial loaded");

                                    interstitialState = 2;
                                    interstitialLoading = false;
                                    if (interstitialAd != null) {
                                        interstitialAd.setFullScreenContentCallback(new InterstitialCallback(AdManager.this));
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError loadAdError) {
                                    // Handle the error
                                    Log.i("GameAds", loadAdError.toString());
                                    // Clearing the ad and the in-flight flag lets a later
                                    // loadInterstitial retry.
                                    interstitialState = 3;
                                    interstitialAd = null;
                                    interstitialLoading = false;
                                }
                            });
                        } catch (Exception e) {
                            // A load that throws has failed, so BannerLoader stops waiting on it.
                            interstitialState = 3;
                            interstitialLoading = false;
                        }
                    }
                });
            }
        };
        interstitialLoader.start();
    }

    /**
     * With a loaded ad, it sets view state 0 and shows the ad. With none, it starts a load
     * instead, so that call shows nothing.
     */
    public void showInterstitial() {
        if (!adsReady) {
            return;
        }
        (new Thread() {
            public void run() {
                super.run();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (interstitialAd != null) {
                            if (game != null) {
                                game.setViewState(0);
                            }
                            interstitialAd.show(activity);
                        } else {
                            loadInterstitial();
                        }
                    }
                });
            }
        }).start();
    }

}
