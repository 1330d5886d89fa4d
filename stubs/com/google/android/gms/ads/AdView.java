// Stand-in for Google Mobile Ads' AdView: a banner that loads a plain ad for its ad unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** A banner with an ad unit id shows a plain ad (headline and body) and reports it loaded; without one, no fill. */
    public void loadAd(AdRequest request) {
        // There is no network call: any non-empty unit id fills with a local text banner.
        new Handler(Looper.getMainLooper()).post(() -> {
            LoadAdError error = AdRequest.fillError(adUnitId);
            if (error != null) {
                if (adListener != null) adListener.onAdFailedToLoad(error);
                return;
            }
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("Sample ad: plain banner for unit " + adUnitId);
            // A missing size is tolerated here, while the real view requires the size and unit id
            // to be set before loadAd.
            if (adSize != null) {
                text.setMinHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
            }
            addView(text);
            setOnClickListener(v -> {
                if (adListener != null) adListener.onAdClicked();
            });
            if (adListener != null) adListener.onAdLoaded();
        });
    }
}
