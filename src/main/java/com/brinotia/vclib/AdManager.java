/*
 * Builds and preloads ads for an Android activity: two smart-size banner views that share one
 * banner unit id, plus one interstitial. The constructor creates all three, starts each request
 * and attaches listeners; the results are kept in static fields, so later code reads them through
 * the static getters without holding the instance. When either banner finishes loading, its tag
 * becomes "loaded" and the shared static callback is notified. Constructing a new instance
 * replaces all three static ads.
 */
package com.brinotia.vclib;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public final class AdManager {

    /**
     * Called from each banner's onAdLoaded, so one instance can call it twice (once per banner),
     * and again on any later reload.
     */
    public interface AdLoadedListener {
        void onAdsLoaded();
    }

    private Activity activity;
    /**
     * Static and shared by every instance; setListener replaces it for all of them.
     */
    private static AdLoadedListener listener;
    private final String TAG = "__AdManager";
    private String bannerAdUnitId, interstitialAdUnitId;
    /**
     * Static, so each new AdManager overwrites these and the getters return only the latest ones.
     */
    private static AdView bannerAd, secondBannerAd;
    private static InterstitialAd interstitialAd;

    public AdManager(Activity activity, String bannerAdUnitId, String interstitialAdUnitId) {
        this.activity = activity;
        this.bannerAdUnitId = bannerAdUnitId;
        this.interstitialAdUnitId = interstitialAdUnitId;

        // The view's tag records whether the banner has loaded
        bannerAd = new AdView(this.activity);
        bannerAd.setAdUnitId(this.bannerAdUnitId);
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.setTag("not loaded");
        bannerAd.loadAd(new AdRequest.Builder().build());

        // The listener is attached after loadAd returns, so the load callbacks rely on this code
        // running before the request completes.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setTag("loaded");
                // The listener is used without a null check, so setListener must have been called
                // before either banner finishes loading.
                listener.onAdsLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only this banner logs the error code; the second banner's failure handler
                // updates only its tag.
                bannerAd.setTag("not loaded");
                Log.e(TAG, "onAdFailedToLoad = " + errorCode);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

        // Second view built the same way as the first, with the same banner unit id, so both ask
        // for the same kind of ad.
        secondBannerAd = new AdView(this.activity);
        secondBannerAd.setAdUnitId(this.bannerAdUnitId);
        secondBannerAd.setAdSize(AdSize.SMART_BANNER);
        secondBannerAd.setTag("not loaded");
        secondBannerAd.loadAd(new AdRequest.Builder().build());

        secondBannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                secondBannerAd.setTag("loaded");
                listener.onAdsLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                secondBannerAd.setTag("not loaded");
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

        // The interstitial's listener handles no events, so nothing reports when it has loaded or
        // closed.
        interstitialAd = new InterstitialAd(this.activity);
        interstitialAd.setAdUnitId(this.interstitialAdUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

    }

    /**
     * Static, so it can be called before any AdManager exists and stays in place for later
     * instances.
     */
    public static void setListener(AdLoadedListener adLoadedListener) {
        listener = adLoadedListener;
    }

    public static AdView getBannerView() {
        return bannerAd;
    }

    public static AdView getSecondBannerView() {
        return secondBannerAd;
    }

    public static InterstitialAd getInterstitialAd() { return interstitialAd; }

}
