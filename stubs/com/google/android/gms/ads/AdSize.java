// Stand-in for Google Mobile Ads' AdSize: a banner's height in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** An anchored banner as wide as asked: 50 dp high, 90 dp from the leaderboard width (728 dp) up. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width >= 728 ? 90 : 50);
    }

    public int getHeight() {
        return height;
    }
}
