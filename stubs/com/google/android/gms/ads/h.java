// Stand-in for the Google Mobile Ads entry point: a(Context, appId) initializes,
// a(Context) gives a rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.b;

public final class h {
    private static volatile String appId;

    private h() {
    }

    /** Initializes the ads SDK with the app id. */
    public static void a(Context context, String appId) {
        h.appId = appId;
    }

    /** A new rewarded video ad for the context. */
    public static b a(Context context) {
        return new b(context);
    }
}
