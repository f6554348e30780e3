package com.ty.carWallpapers.tools.ads;

import android.app.Activity;
import android.view.View;

import com.ty.carWallpapers.tools.ads.admob.AdmobBannerView;

/**
 * The activity that the ad classes run on, and the banners that the lists show.
 */
public class ZAds {
    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        ZAds.activity = activity;
    }

    /**
     * Type 1, the only one there is, is an AdMob banner: built, requested and returned as a view.
     */
    public static View getBannerView(int type, String unitId) {
        AdmobBannerView bannerView = new AdmobBannerView(unitId);
        bannerView.request();
        return bannerView.getAdView();
    }
}
