// Stand-in for the Google Mobile Ads reward item: the amount earned by watching a rewarded ad.
package com.google.android.gms.ads.reward;

public class a_2 {
    private final int amount;

    public a_2(int amount) {
        this.amount = amount;
    }

    /** The reward amount. */
    public int b() {
        return amount;
    }
}
