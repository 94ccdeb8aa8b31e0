// Stand-in for the Google Mobile Ads interstitial: a(c_2) loads at once (listener a());
// a() shows it (listener d()), and it is closed (listener b()) on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class g {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private a_2 listener;
    private boolean loaded;

    public g(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the ad listener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad; needs an ad unit id and a request. */
    public void a(c_2 request) {
        loaded = request != null && adUnitId != null;
        if (listener == null) {
            return;
        }
        if (loaded) {
            listener.a();
        } else {
            listener.a(c_2.ERROR_CODE_INVALID_REQUEST);
        }
    }

    /** Shows the loaded ad, if any. */
    public void a() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final a_2 shown = listener;
        if (shown != null) {
            shown.d();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    shown.b();
                }
            });
        }
    }
}
