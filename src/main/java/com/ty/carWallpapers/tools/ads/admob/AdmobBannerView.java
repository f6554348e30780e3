package com.ty.carWallpapers.tools.ads.admob;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ty.carWallpapers.tools.ads.ZAds;

/**
 * Wraps one AdView whose unit id and smart-banner size are fixed at construction.
 */
public class AdmobBannerView {
    private AdView adView;
    private String unitId;

    private String EVENT_AD_LOADED = "onAdLoaded";
    private String EVENT_AD_FAILED_TO_LOAD = "onAdError";
    private String EVENT_AD_OPENED = "onAdOpened";
    private String EVENT_AD_CLOSED = "onAdClosed";
    private String EVENT_AD_LEFT_APPLICATION =  "onAdLeftApplication";

    private int size = 0;
    public void setSize(int size) {
        this.size = size;
    }

    public AdmobBannerView(String adUnitId) {
        // This only requests initialization. Completion is asynchronous, so the view may be built
        // before the SDK reports ready.
        AdMobSDK.init();
        adView = new AdView(ZAds.getActivity());
        adView.setAdSize(AdSize.SMART_BANNER );
        adView.setAdUnitId(adUnitId);
        setAdListener();
    }

    public AdView getAdView() {
        return this.adView;
    }
    /**
     * Each call starts a new load on the same view.
     */
    public void request() {
        AdRequest adRequest = new AdRequest.Builder().build();
        Log.d("Ads", "AdmobBannerView request");
        this.adView.loadAd(adRequest);
    }

    /**
     * The listener only logs load results. Open, leave and close events do nothing.
     */
    private void setAdListener() {
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("Ads", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("Ads", "onAdFailedToLoad:" + errorCode);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }
}
