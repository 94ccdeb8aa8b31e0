// Stand-in for the in-app billing helper's Purchase: one bought, not yet consumed product.
package com.ebapp.poker.error;

public class Purchase {
    private final String sku;
    private final String orderId;
    private final long purchaseTime;
    private final int purchaseState;

    public Purchase(String sku, String orderId, long purchaseTime, int purchaseState) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
