// Stand-in for Facebook Audience Network's AudienceNetworkAds: SDK start-up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    /** The stand-in has nothing to start: its ads are made on each load. */
    public static void initialize(Context context) {
    }
}
