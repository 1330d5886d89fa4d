// Stand-in for Play Billing's Purchase: a purchase the store holds (products, time, token, state, acknowledged).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {
    private final ArrayList<String> skus;
    private final long purchaseTime;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(List<String> skus, long purchaseTime, String purchaseToken) {
        this.skus = new ArrayList<>(skus);
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(skus);
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** The store stand-in only holds completed purchases. */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static final class PurchaseState {
        /**
         * The library also defines UNSPECIFIED_STATE (0) and PENDING (2); getPurchaseState here
         * never returns them.
         */
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}
