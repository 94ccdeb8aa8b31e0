// Stand-in for the Google Mobile Ads reward item: the amount earned by watching a rewarded ad.
package com.google.android.gms.ads.reward;

public class RewardItem {
    private final int amount;

    public RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
