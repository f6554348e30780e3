// Stand-in for the Meta Audience Network SDK (no registry serves it): only what the app calls, no network.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
