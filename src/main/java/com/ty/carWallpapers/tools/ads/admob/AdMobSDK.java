/*
 * Wraps the Google Mobile Ads SDK for the app: a one-time SDK setup, interstitials kept per
 * integer index, and a single app-open ad. Each interstitial is created on its first load, then
 * reused from a static map. Load, display and click events for an interstitial go to GPSDK.message
 * together with its index. The app-open ad follows its own cycle: loadOpenAd stores the loaded ad,
 * showOpenAd shows it once, and dismissal clears it so that the next loadOpenAd fetches a new one.
 * SDK calls are posted to the UI thread of ZAds.getActivity(), and an index or open ad has to be
 * loaded before it can be shown.
 */
package com.ty.carWallpapers.tools.ads.admob;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ty.carWallpapers.tools.GPSDK;
import com.ty.carWallpapers.tools.ads.ZAds;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AdMobSDK {
    /**
     * Holds one interstitial per caller-chosen index. Entries are added once and never removed, so
     * the ad unit set on creation stays fixed for that index.
     */
    private static Map<Integer, InterstitialAd> mInterstitialAd = new HashMap<>();
    /**
     * Written from the SDK's initialization callback, not from init itself.
     */
    public static boolean isInit = false;
    /**
     * The one loaded app-open ad, or null when none is ready. The load callback sets it and the
     * dismissal callback clears it.
     */
    private static AppOpenAd appOpenAd = null;
    private static boolean isShowingOpenAd = false;

    public static void init() {
        if(isInit()){
            return;
        }
        // The request configuration is applied before initialize so that it covers every request
        // made afterwards.
        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList("YOUR_TEST_DEVICE_ID"))
                        .build();
        MobileAds.setRequestConfiguration(configuration);
        // Initialization runs asynchronously. isInit turns true only once this callback fires, so
        // any init call made before then passes the guard and initializes again.
        MobileAds.initialize(ZAds.getActivity(),
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Log.d("ADMOB_OPEN_AD", "initialize ok");
                        isInit = true;
                    }
                });
    }

    public static boolean isInit() {
        return isInit;
    }

    // Reports to GPSDK: 100 loaded, 101 failed, 103 displayed, 104 clicked.
    public static void loadInterstitial(int index, String placementReferenceId) {
        try {
            // The catch below covers only getting the activity and posting the task. The body of
            // run executes later on the UI thread, outside this try.
            ZAds.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For example, loadInterstitial(2, "a") followed by loadInterstitial(2, "b")
                    // keeps unit "a" and simply requests it again, because the placement id is
                    // used only when the entry is created.
                    if (mInterstitialAd.get(index) == null) {
                        InterstitialAd ad = new InterstitialAd(ZAds.getActivity());
                        ad.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                Log.d("ZAds", "AdMob mInterstitialAd[" + index + "] onAdLoaded");
                                GPSDK.message(100, index);
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                super.onAdFailedToLoad(adError);
                                GPSDK.message(101, index, adError.getMessage());
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdOpened() {
                                Log.d("ZAds", "AdMob mInterstitialAd[" + index + "] AdDisplayed");
                                GPSDK.message(103, index);
                            }

                            // Closing reports nothing and leaves the ad in the map, so the caller
                            // calls loadInterstitial again for that index before the next show.
                            @Override
                            public void onAdClosed() {

                            }

                            @Override
                            public void onAdClicked() {
                                Log.d("ZAds", "AdMob mInterstitialAd[" + index + "] AdClicked");
                                GPSDK.message(104, index);
                            }
                        });
                        ad.setAdUnitId(placementReferenceId);
                        mInterstitialAd.put(index, ad);
                    }
                    Log.d("ZAds", "AdMob mInterstitialAd[" + index + "] loadAd");
                    // This line runs for both new and existing entries, so every call sends a
                    // fresh request.
                    mInterstitialAd.get(index).loadAd(new AdRequest.Builder().build());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to post is reported with the same code as a load failure, with the
            // exception text as its message.
            GPSDK.message(101, index, "Exception:" + e.toString());
        }

    }

    public static void showInterstitial(int index) {
        try {
            ZAds.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An index that was never loaded is skipped silently, with no GPSDK message.
                    // Whether the ad has finished loading is left to the SDK's show.
                    if (mInterstitialAd.get(index) != null) {
                        mInterstitialAd.get(index).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A failed post during show is also reported as 101.
            GPSDK.message(101, index, "Exception:" + e.toString());
        }

    }

    public static void loadOpenAd(final String placementId) {
        // Only an ad already held stops a new load. Until the load callback fires, each call
        // starts another request, and whichever finishes last is stored.
        if (isOpenAdAvailable()) {
            return;
        }
        try {
            ZAds.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("ADMOB_OPEN_AD", placementId);
                    // The request is for a portrait ad, and its result arrives later through the
                    // callback below.
                    AppOpenAd.load(
                            ZAds.getActivity(), placementId, new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                            new AppOpenAd.AppOpenAdLoadCallback() {
                                @Override
                                public void onAppOpenAdLoaded(AppOpenAd ad) {
                                    // Called when an app open ad has loaded.
                                    Log.d("ADMOB_OPEN_AD", "onAppOpenAdLoaded");
                                    appOpenAd = ad;
                                }

                                @Override
                                public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                                    // Called when an app open ad has failed to load.
                                    Log.d("ADMOB_OPEN_AD", "onAppOpenAdFailedToLoad-t:" + loadAdError.toString());
                                }
                            });
                    // This log runs straight after the request is sent, before any load result
                    // arrives.
                    Log.d("ADMOB_OPEN_AD", "after load:" + placementId);
                }
            });
        } catch (Exception e) {
            Log.e("ADMOB_OPEN_AD", e.toString());
        }

    }

    public static void showOpenAd() {
        Log.d("ADMOB_OPEN_AD", "Show");
        // isShowingOpenAd turns true when show is posted, so a second call before the ad is
        // dismissed returns here. A failed post or show clears it again.
        if (isShowingOpenAd || !isOpenAdAvailable()) {
            return;
        }
        // The flag is raised before posting, so it already blocks repeat calls before run
        // executes.
        isShowingOpenAd = true;
        try {
            ZAds.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appOpenAd.show(ZAds.getActivity(), new FullScreenContentCallback() {

                        /** Called when fullscreen content is dismissed. */
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isOpenAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingOpenAd = false;
                            Log.d("ADMOB_OPEN_AD", "onAdDismissedFullScreenContent");
                        }

                        /** Called when fullscreen content failed to show. */
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // After a failed show, appOpenAd stays set and isShowingOpenAd is
                            // cleared, so the next showOpenAd retries the same ad.
                            isShowingOpenAd = false;
                            Log.d("ADMOB_OPEN_AD", "onAdFailedToShowFullScreenContent:" + adError.toString());
                        }

                        /** Called when fullscreen content is shown. */
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The flag is already true from showOpenAd, so setting it here only
                            // confirms that state.
                            isShowingOpenAd = true;
                            Log.d("ADMOB_OPEN_AD", "onAdShowedFullScreenContent");
                        }
                    });
                }
            });
        } catch (Exception e) {
            // The post failed, so run never executes and no callback will clear the flag. It is
            // reset here instead.
            isShowingOpenAd = false;
            Log.e("ADMOB_OPEN_AD", e.toString());
        }
    }

    public static boolean isOpenAdAvailable() {
        return (appOpenAd != null);
    }
}
