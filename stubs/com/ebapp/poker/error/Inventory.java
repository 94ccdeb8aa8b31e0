// Stand-in for the in-app billing helper's Inventory: the unconsumed purchases and the
// product details, by sku.
package com.ebapp.poker.error;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases;
    private final Map<String, SkuDetails> skuDetails;

    public Inventory(Map<String, Purchase> purchases, Map<String, SkuDetails> skuDetails) {
        this.purchases = new HashMap<String, Purchase>(purchases);
        this.skuDetails = new HashMap<String, SkuDetails>(skuDetails);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
