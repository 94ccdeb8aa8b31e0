// Stand-in for the in-app billing helper: answers unpaid (every purchase flow is reported
// as cancelled by the user) unless a test has called setPaymentsAllowed(true); nothing in
// the app does. Purchases that go through are kept until consumed. Listener callbacks are
// posted to the main looper.
package com.ebapp.poker.error;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingHelper {
    public static final String[] SKUS = {"coins3000", "coins7500", "coins15000", "coins30000", "coins90000"};
    public static final int PURCHASE_STATE_PURCHASED = 0;

    private static volatile boolean paymentsAllowed;

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface ConsumeListener2 {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface InventoryListener {
        void onInventoryReceived(BillingResult result, Inventory inventory);
    }

    public interface ConsumeListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();
    private volatile boolean setUp;
    private volatile boolean disposed;

    /** The stand-in checks no signatures, so the public key is not needed. */
    public BillingHelper(Context context, String base64PublicKey) {
    }

    /** Lets purchase flows go through (true) or answers them unpaid (false, the default). For tests. */
    public static void setPaymentsAllowed(boolean allowed) {
        paymentsAllowed = allowed;
    }

    public void startSetup(final SetupFinishedListener listener) {
        setUp = !disposed;
        final BillingResult result = setUp
                ? new BillingResult(BillingResult.RESPONSE_OK, "Setup successful.")
                : new BillingResult(BillingResult.RESPONSE_ERROR, "Billing helper was disposed.");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(result);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            final ConsumeListener2 listener, String payload) {
        final BillingResult result;
        Purchase purchase = null;
        if (!setUp || disposed) {
            result = new BillingResult(BillingResult.RESPONSE_ERROR, "Billing is not set up.");
        } else if (!paymentsAllowed) {
            result = new BillingResult(BillingResult.RESPONSE_USER_CANCELLED, "User cancelled.");
        } else {
            purchase = new Purchase(sku, "order-" + UUID.randomUUID(), System.currentTimeMillis(),
                    PURCHASE_STATE_PURCHASED);
            synchronized (purchases) {
                purchases.put(sku, purchase);
            }
            result = new BillingResult(BillingResult.RESPONSE_OK, "Purchase successful.");
        }
        final Purchase bought = purchase;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(result, bought);
            }
        });
    }

    /** No purchase flow ever waits for an activity result here, so nothing is handled. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventoryAsync(final InventoryListener listener) {
        Map<String, Purchase> owned;
        synchronized (purchases) {
            owned = new HashMap<String, Purchase>(purchases);
        }
        Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
        for (String sku : SKUS) {
            details.put(sku, new SkuDetails(sku));
        }
        final Inventory inventory = new Inventory(owned, details);
        final BillingResult result = setUp && !disposed
                ? new BillingResult(BillingResult.RESPONSE_OK, "Inventory refresh successful.")
                : new BillingResult(BillingResult.RESPONSE_ERROR, "Billing is not set up.");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInventoryReceived(result, inventory);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final ConsumeListener listener) {
        boolean consumed = false;
        if (purchase != null) {
            synchronized (purchases) {
                if (purchases.get(purchase.getSku()) == purchase) {
                    purchases.remove(purchase.getSku());
                    consumed = true;
                }
            }
        }
        final BillingResult result = consumed
                ? new BillingResult(BillingResult.RESPONSE_OK, "Successful consume of sku " + purchase.getSku())
                : new BillingResult(BillingResult.RESPONSE_ERROR, "Nothing to consume.");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    public void dispose() {
        disposed = true;
        setUp = false;
    }

    /** Runs a listener callback on the main thread, unless the helper is disposed by then. */
    private void post(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    callback.run();
                }
            }
        });
    }
}
