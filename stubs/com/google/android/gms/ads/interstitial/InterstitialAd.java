// Stand-in for Google Mobile Ads' InterstitialAd: loads for an ad unit id; showing it reports it shown and dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** A request with an ad unit id fills an interstitial; one without an id fails with no fill (code 3). */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // There is no network call: a non-empty unit id always loads.
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            } else {
                callback.onAdLoaded(new InterstitialAd(adUnitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** The ad is shown once and then dismissed; a second show fails (code 1, already shown). */
    public void show(Activity activity) {
        // Reports dismissal at once without showing anything, while the real ad opens full-screen
        // content first and reports dismissal when the user closes it.
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (shown) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(
                            new AdError(1, "The ad has already been shown."));
                }
                return;
            }
            shown = true;
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
