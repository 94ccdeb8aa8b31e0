// Stand-in for the Google Mobile Ads entry point: initialize, and the rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private static volatile String appId;

    private MobileAds() {
    }

    /** Initializes the ads SDK with the app id. */
    public static void initialize(Context context, String appId) {
        MobileAds.appId = appId;
    }

    /** A new rewarded video ad for the context. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
