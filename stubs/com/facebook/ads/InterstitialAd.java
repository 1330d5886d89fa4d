// Stand-in for Facebook Audience Network's InterstitialAd: loads for a placement id; show() reports displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialLoadAdConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadAdConfigBuilder();
    }

    /** A placement id fills the interstitial; none gives the no-fill error (1001). */
    public void loadAd(InterstitialLoadAdConfig config) {
        adListener = config.listener;
        // There is no network request: a non-empty placement always loads.
        new Handler(Looper.getMainLooper()).post(() -> {
            InterstitialAdListener listener = adListener;
            AdError error = AdError.fillError(placementId);
            if (error != null) {
                if (listener != null) listener.onError(this, error);
                return;
            }
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    /** Shows a loaded ad once: reports it displayed and then dismissed. Returns false when nothing is loaded. */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        // Reports displayed and then dismissed at once without opening any screen, while the real
        // SDK starts a full-screen activity and reports dismissal only when the user closes it.
        new Handler(Looper.getMainLooper()).post(() -> {
            InterstitialAdListener listener = adListener;
            if (listener == null) return;
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        });
        return true;
    }

    @Override
    public void destroy() {
        loaded = false;
        adListener = null;
    }

    public class InterstitialLoadAdConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialLoadAdConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
