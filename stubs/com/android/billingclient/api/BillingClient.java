// Stand-in for Play Billing's BillingClient and the store behind it: lists subscription prices and answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The store holds a small subscription catalog and the purchases made in it. No purchase exists until a
 * test puts one there with {@link #testPurchase(String)}; a purchase flow started by the app always ends
 * with the user cancelling (or, for a product already owned, ITEM_ALREADY_OWNED). Every answer comes on
 * the main thread, as from the real library.
 */
public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    /** The store's catalog: product id to price in micros (USD), all subscriptions. */
    private static final Map<String, Long> CATALOG = new LinkedHashMap<>();
    /** Purchases the store holds; empty until a test's own call adds one. */
    private static final List<Purchase> PURCHASES = new ArrayList<>();
    /** Connected clients, told of purchases made outside their own flow. */
    private static final List<BillingClient> CONNECTED = new ArrayList<>();

    static {
        CATALOG.put("3day_free_1year", 59_990_000L);
        CATALOG.put("nofreetrial_1year", 59_990_000L);
        CATALOG.put("3day_free_1month", 9_990_000L);
        CATALOG.put("nofreetrial_1month", 9_990_000L);
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored here; the library's newBuilder keeps it to bind to the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * No call ever ends in onBillingServiceDisconnected, which the library makes when its store
     * connection drops.
     */
    public void startConnection(BillingClientStateListener listener) {
        post(() -> {
            ready = true;
            synchronized (CONNECTED) {
                if (!CONNECTED.contains(this)) CONNECTED.add(this);
            }
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        post(() -> {
            if (!ready) {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null);
                return;
            }
            List<SkuDetails> details = new ArrayList<>();
            if (SkuType.SUBS.equals(params.skuType)) {
                for (String sku : params.skus) {
                    Long micros = CATALOG.get(sku);
                    if (micros != null) details.add(new SkuDetails(sku, micros, "USD"));
                }
            }
            listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
        });
    }

    /**
     * Opens the purchase flow. The user never pays here: the flow ends through the PurchasesUpdatedListener
     * with USER_CANCELED and no purchase (ITEM_ALREADY_OWNED if the product is already held).
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        if (params.skuDetails == null || !CATALOG.containsKey(params.skuDetails.getSku())) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
        }
        String sku = params.skuDetails.getSku();
        post(() -> {
            boolean owned = ownedPurchaseOf(sku) != null;
            BillingResult flowResult = owned
                    ? new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED)
                    : new BillingResult(BillingResponseCode.USER_CANCELED);
            if (purchasesUpdatedListener != null) purchasesUpdatedListener.onPurchasesUpdated(flowResult, null);
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        post(() -> {
            if (!ready) {
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>());
                return;
            }
            List<Purchase> held;
            synchronized (PURCHASES) {
                held = SkuType.SUBS.equals(skuType) ? new ArrayList<>(PURCHASES) : new ArrayList<>();
            }
            listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), held);
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        post(() -> {
            if (!ready) {
                listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED));
                return;
            }
            Purchase found = null;
            synchronized (PURCHASES) {
                for (Purchase p : PURCHASES) {
                    if (p.getPurchaseToken().equals(params.purchaseToken)) found = p;
                }
            }
            if (found == null) {
                listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.DEVELOPER_ERROR));
                return;
            }
            found.acknowledged = true;
            listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
        });
    }

    /**
     * TEST-ONLY hook: puts a paid purchase of {@code sku} in the store, as a purchase made outside the app
     * would be, and reports it to every connected client's PurchasesUpdatedListener. Nothing in the app
     * calls this; without it the store stays unpaid.
     */
    public static Purchase testPurchase(String sku) {
        if (!CATALOG.containsKey(sku)) throw new IllegalArgumentException("not in the catalog: " + sku);
        List<String> skus = new ArrayList<>();
        skus.add(sku);
        Purchase purchase = new Purchase(skus, System.currentTimeMillis(), UUID.randomUUID().toString());
        synchronized (PURCHASES) {
            PURCHASES.add(purchase);
        }
        List<BillingClient> clients;
        synchronized (CONNECTED) {
            clients = new ArrayList<>(CONNECTED);
        }
        for (BillingClient client : clients) {
            post(() -> {
                if (client.purchasesUpdatedListener == null) return;
                List<Purchase> updated = new ArrayList<>();
                updated.add(purchase);
                client.purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), updated);
            });
        }
        return purchase;
    }

    /** TEST-ONLY hook: empties the store of purchases and forgets connected clients. */
    public static void testReset() {
        synchronized (PURCHASES) {
            PURCHASES.clear();
        }
        synchronized (CONNECTED) {
            CONNECTED.clear();
        }
    }

    private static Purchase ownedPurchaseOf(String sku) {
        synchronized (PURCHASES) {
            for (Purchase p : PURCHASES) {
                if (p.getSkus().contains(sku)) return p;
            }
        }
        return null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Has no effect; in the library, build fails unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Nothing is checked here; the library's build throws IllegalArgumentException when no
         * listener was set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
