// Stand-in for Play Billing's SkuDetails: a product's id and price as the store lists it.
package com.android.billingclient.api;

import java.util.Locale;

public final class SkuDetails {
    private final String sku;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    SkuDetails(String sku, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    /** The formatted price, e.g. "$9.99" for 9 990 000 micros in USD. */
    public String getPrice() {
        // The library returns the store's formatted string; this one is built from micros.
        String symbol = java.util.Currency.getInstance(priceCurrencyCode).getSymbol(Locale.US);
        return symbol + String.format(Locale.US, "%.2f", priceAmountMicros / 1_000_000.0);
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
