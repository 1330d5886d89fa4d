// Stand-in for Google Mobile Ads' AdLoader: loads a native ad for an ad unit id, answering on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.nativeAdListener = builder.nativeAdListener;
        this.adListener = builder.adListener;
    }

    /** A request for an ad unit id fills a plain native ad; one without an id fails with no fill. */
    public void loadAd(AdRequest request) {
        // The request argument is unused and there is no network call: any non-empty unit id fills
        // locally.
        new Handler(Looper.getMainLooper()).post(() -> {
            LoadAdError error = AdRequest.fillError(adUnitId);
            if (error != null) {
                if (adListener != null) adListener.onAdFailedToLoad(error);
                return;
            }
            NativeAd ad = new NativeAd("Sample ad", "Plain native ad for unit " + adUnitId, "Open", adListener);
            if (nativeAdListener != null) nativeAdListener.onNativeAdLoaded(ad);
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            // The options are dropped, while the real builder applies them to its native requests.
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
