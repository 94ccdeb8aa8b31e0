// Stand-in for the in-app billing helper's SkuDetails: a coin pack whose coin count is the
// number in its sku (e.g. "coins3000"), priced at COINS_PER_DOLLAR coins per US dollar.
package com.ebapp.poker.error;

import java.util.Locale;

public class SkuDetails {
    public static final long COINS_PER_DOLLAR = 3000;
    public static final String CURRENCY_CODE = "USD";
    private static final long MICROS = 1000000L;

    private final String sku;
    private final long coins;

    public SkuDetails(String sku) {
        this.sku = sku;
        String digits = sku.replaceAll("[^0-9]", "");
        this.coins = digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    public String getSku() {
        return sku;
    }

    private long priceMicros() {
        return coins * MICROS / COINS_PER_DOLLAR;
    }

    /** The display price, e.g. "$1.00". */
    public String getPrice() {
        return String.format(Locale.US, "$%d.%02d", priceMicros() / MICROS, priceMicros() % MICROS / 10000);
    }

    public String getPriceMicros() {
        return String.valueOf(priceMicros());
    }

    /** The pack's coin count times 1,000,000. */
    public long getAmountMicros() {
        return coins * MICROS;
    }

    public String getCurrencyCode() {
        return CURRENCY_CODE;
    }
}
