// Stand-in for the Meta Audience Network SDK (no registry serves it): only what the app calls, no network.
package com.facebook.ads;

import android.content.Context;

/** A load reports loaded; a show reports displayed, then dismissed, and the ad is used up. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean adLoaded = false;

    public InterstitialAd(Context context, String placementId) {
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        adLoaded = true;
        listener.onAdLoaded(this);
    }

    public void show() {
        adLoaded = false;
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
