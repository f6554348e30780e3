package com.ty.carWallpapers.tools;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ty.carWallpapers.tools.ads.ZAds;
import com.ty.carWallpapers.tools.ads.admob.AdMobSDK;
import com.ty.carWallpapers.tools.ads.audienceNetwork.AudienceNetwork;

import java.util.HashSet;
import java.util.Set;

/**
 * Ads and events for every screen. The config's "ad" object names the network ("admob" or
 * "facebook") and its interstitial id under "I", e.g. {"network":"admob","I":"unit-id"}. The
 * interstitial is kept under index 0 and loaded again each time it is displayed.
 */
public class GPSDK {
    private static final int INTERSTITIAL = 0;
    private static String network;
    private static String interstitialId;
    private static Set<Integer> loaded = new HashSet<>();

    public static void setActivity(Activity activity) {
        ZAds.setActivity(activity);
    }

    public static void init(JSONObject ad) {
        network = ad.getString("network");
        interstitialId = ad.getString("I");
        if ("facebook".equals(network)) {
            AudienceNetwork.init();
        } else {
            AdMobSDK.init();
        }
        load(INTERSTITIAL);
    }

    private static void load(int index) {
        if ("facebook".equals(network)) {
            AudienceNetwork.loadInterstitial(index, interstitialId);
        } else {
            AdMobSDK.loadInterstitial(index, interstitialId);
        }
    }

    /**
     * Shows the interstitial at this placement if one is loaded; otherwise does nothing.
     */
    public static void show(String placement) {
        Log.d("GPSDK", "show " + placement);
        if (!loaded.contains(INTERSTITIAL)) {
            return;
        }
        if ("facebook".equals(network)) {
            AudienceNetwork.showInterstitial(INTERSTITIAL);
        } else {
            AdMobSDK.showInterstitial(INTERSTITIAL);
        }
    }

    public static void message(int code, int index) {
        message(code, index, "");
    }

    /**
     * Codes from the ad classes: 100 loaded, 101 failed to load, 103 displayed, 104 clicked.
     */
    public static void message(int code, int index, String text) {
        Log.d("GPSDK", "message " + code + " index " + index + " " + text);
        switch (code) {
            case 100:
                loaded.add(index);
                break;
            case 101:
                loaded.remove(index);
                break;
            case 103:
                loaded.remove(index);
                load(index);
                break;
        }
    }

    public static void logEvent(String event) {
        logEvent(event, new Bundle());
    }

    public static void logEvent(String event, Bundle params) {
        StringBuilder sb = new StringBuilder(event);
        for (String key : params.keySet()) {
            sb.append(" ").append(key).append("=").append(params.get(key));
        }
        Log.i("GPSDK", sb.toString());
    }
}
