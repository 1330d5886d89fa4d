// Stand-in for Google Mobile Ads' MobileAds: SDK start-up and the global request configuration.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static boolean initialized;
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
