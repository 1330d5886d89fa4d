// Stand-in for Google Mobile Ads' MobileAds: SDK start-up and the global request configuration.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    /** The stand-in has nothing to start: its ads are made on each load. */
    public static void initialize(Context context) {
    }

    /** Test device ids change nothing here: every load with an ad unit id fills. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
