// Stand-in for Facebook Audience Network's NativeAd: loads a plain native ad (advertiser, body, call to action) for a placement id.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener adListener;
    private boolean loaded;
    private String advertiserName;
    private String adBodyText;
    private String adCallToAction;
    private final List<View> registeredViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    /** A placement id fills a plain ad; none gives the no-fill error (1001). Answers on the main thread. */
    public void loadAd(NativeLoadAdConfig config) {
        adListener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            NativeAdListener listener = adListener;
            AdError error = AdError.fillError(placementId);
            if (error != null) {
                if (listener != null) listener.onError(this, error);
                return;
            }
            advertiserName = "Sample ad";
            adBodyText = "Plain native ad for placement " + placementId;
            adCallToAction = "Open";
            loaded = true;
            // The listener's onMediaDownloaded is never called, though the real SDK reports it
            // once the ad's media is ready.
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAdBodyText() {
        return adBodyText;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    public boolean hasCallToAction() {
        return adCallToAction != null && !adCallToAction.isEmpty();
    }

    /** The clickable views report clicks to the listener until unregisterView(). */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIcon, List<View> clickableViews) {
        unregisterView();
        // The media view and icon are ignored and nothing is drawn into them, unlike the real SDK,
        // which renders the ad's media and icon there; a call before the load only unregisters.
        if (!loaded || clickableViews == null) return;
        for (View v : clickableViews) {
            if (v == null) continue;
            v.setOnClickListener(clicked -> {
                if (adListener != null) adListener.onAdClicked(this);
            });
            registeredViews.add(v);
        }
    }

    public void unregisterView() {
        for (View v : registeredViews) v.setOnClickListener(null);
        registeredViews.clear();
    }

    @Override
    public void destroy() {
        unregisterView();
        loaded = false;
        adListener = null;
    }

    public class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }

    public static class NativeLoadAdConfig {
        private final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}
