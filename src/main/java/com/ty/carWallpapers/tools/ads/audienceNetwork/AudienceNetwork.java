/*
 * Wraps Audience Network interstitials in the same way as the AdMob code: one ad per integer
 * index, with outcomes reported to GPSDK.message using codes 100 loaded, 101 failed, 103 displayed
 * and 104 clicked. init marks the SDK ready as soon as initialize returns. loadInterstitial
 * creates the ad for an index once and reports 100 right away if it is already loaded; otherwise
 * it starts a load with a fresh listener. showInterstitial posts to the UI thread and shows only a
 * loaded, still-valid ad. isAdInvalidated needs the index to have been loaded first.
 */
package com.ty.carWallpapers.tools.ads.audienceNetwork;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ty.carWallpapers.tools.GPSDK;
import com.ty.carWallpapers.tools.ads.ZAds;

import java.util.HashMap;
import java.util.Map;

public class AudienceNetwork {
    /**
     * Filled only by loadInterstitial and never cleared, so each index keeps the placement id it
     * was created with.
     */
    private static Map<Integer, InterstitialAd> mInterstitialAd = new HashMap<>();
    public static boolean isInit = false;

    public static void init() {
        if (isInit()) {
            return;
        }
        AudienceNetworkAds.initialize(ZAds.getActivity());
        // The flag is set as soon as the initialize call returns, without waiting for any
        // completion callback.
        isInit = true;
        Log.d("MMAds","FB-INIT");
    }

    public static boolean isInit() {
        return isInit;
    }

    public static void showInterstitial(final int index) {
        try {
            // The checks run in order on the UI thread. If any of them fails, the method returns
            // without sending a GPSDK message.
            ZAds.getActivity().runOnUiThread(() -> {
                if (mInterstitialAd.get(index) == null) {
                    return;
                }
                if (!mInterstitialAd.get(index).isAdLoaded()) {
                    return;
                }
                if (mInterstitialAd.get(index).isAdInvalidated()) {
                    return;
                }
                mInterstitialAd.get(index).show();
            });
        } catch (Exception e) {

        }
    }

    public static void loadInterstitial(final int index, String placementId) {
        try {
            // Unlike show, this work runs directly on the calling thread rather than being posted.
            if (mInterstitialAd.get(index) == null) {
                Log.d("MMAds","new InterstitialAd");
                InterstitialAd fbInterstitial = new InterstitialAd(ZAds.getActivity(), placementId);
                mInterstitialAd.put(index, fbInterstitial);
            }
            // If the ad is already loaded, no new request is sent. For example, a second load
            // after a success reports 100 again immediately.
            if (mInterstitialAd.get(index).isAdLoaded()) {
                GPSDK.message(100, index);
                return;
            }
            // Load a new interstitial.
            mInterstitialAd.get(index).loadAd(
                    mInterstitialAd.get(index).buildLoadAdConfig()
                            .withAdListener(new InterstitialAdListener() {
                                // A new listener is attached on every load call, so events from
                                // this load report against the index captured here.
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    GPSDK.message(103, index);
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {

                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // Ad failed to load.
                                    Log.d("MMAds","FB-Interstitial ad failed to load: " + adError.getErrorMessage());
                                    // The GPSDK message carries adError.toString(), while the log
                                    // line shows only the error message.
                                    GPSDK.message(101, index, adError.toString());
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    Log.d("MMAds","FB-Interstitial ad loaded");
                                    GPSDK.message(100, index);
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    GPSDK.message(104, index);
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            })
                            .build());
        } catch (Exception e) {
            // An exception thrown while creating or loading the ad is reported as 101 with the
            // exception text.
            GPSDK.message(101, index, e.toString());
        }
    }

    public static boolean isAdInvalidated(final int index) {
        // This needs an existing entry. For an index never passed to loadInterstitial, get returns
        // null and the call throws NullPointerException.
        return mInterstitialAd.get(index).isAdInvalidated();
    }
}
