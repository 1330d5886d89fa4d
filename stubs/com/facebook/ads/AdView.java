// Stand-in for Facebook Audience Network's AdView: a banner that loads a plain ad for its placement id.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /** A placement id fills a plain banner (headline and body) and reports it loaded; none gives no fill. */
    public void loadAd(AdViewLoadConfig config) {
        adListener = config.listener;
        // There is no network request: any non-empty placement fills with a local text banner on
        // the next main-loop turn, unlike the real SDK, which fetches an ad and can answer with no
        // fill.
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            AdError error = AdError.fillError(placementId);
            if (error != null) {
                if (listener != null) listener.onError(this, error);
                return;
            }
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("Sample ad: plain banner for placement " + placementId);
            text.setMinHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
            addView(text);
            setOnClickListener(v -> {
                if (adListener != null) adListener.onAdClicked(this);
            });
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    @Override
    public void destroy() {
        adListener = null;
        removeAllViews();
    }

    public class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }

    public static class AdViewLoadConfig {
        private final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }
}
