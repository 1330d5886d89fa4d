// Stand-in for Facebook Audience Network's AdOptionsView: the ad-choices view placed on a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        // Both ad arguments are ignored and no ad-choices icon is drawn, while the real view shows
        // the ad's choices icon.
        super(context);
    }
}
