// Stand-in for the Google advertising id lookup: there is no Play services provider here, so it answers no id.
package com.peltebex.proxy.tools;

import android.content.Context;

public class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    /** The advertising id, or null when none can be had (always, here). */
    public static String getGoogleAdId(Context context) {
        return null;
    }
}
