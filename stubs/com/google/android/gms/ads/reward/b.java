// Stand-in for the Google Mobile Ads rewarded video ad: loads at once (listener k());
// showing it runs the whole viewing at once: opened, started, rewarded with
// REWARD_AMOUNT coins, closed.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.c_2;

public class b {
    /** Coins granted for each viewed rewarded ad. */
    public static final int REWARD_AMOUNT = 1000;

    private c listener;
    private String adUnitId;
    private boolean loaded;
    private boolean paused;

    public b(Context context) {
    }

    /** Sets the rewarded video listener. */
    public void a(c listener) {
        this.listener = listener;
    }

    /** Loads an ad for the ad unit. */
    public void a(String adUnitId, c_2 request) {
        this.adUnitId = adUnitId;
        loaded = adUnitId != null && request != null;
        if (listener == null) {
            return;
        }
        if (loaded) {
            listener.k();
        } else {
            listener.b(c_2.ERROR_CODE_INVALID_REQUEST);
        }
    }

    /** Whether an ad is loaded and ready to show. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad, if any. */
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.l();
            listener.m();
            listener.a(new a_2(REWARD_AMOUNT));
            listener.n();
        }
    }

    /** Pauses (activity paused). */
    public void a(Context context) {
        paused = true;
    }

    /** Resumes (activity resumed). */
    public void b(Context context) {
        paused = false;
    }
}
