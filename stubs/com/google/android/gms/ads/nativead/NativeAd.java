// Stand-in for Google Mobile Ads' NativeAd: a loaded native ad's assets (headline, body, call to action, icon).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

public class NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private AdListener adListener;

    /** Made by the stand-in's AdLoader when a request fills; clicks are reported to adListener. */
    public NativeAd(String headline, String body, String callToAction, AdListener adListener) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /** The plain ad carries no icon. */
    public Image getIcon() {
        return null;
    }

    public void destroy() {
        adListener = null;
    }

    void performClick() {
        if (adListener != null) adListener.onAdClicked();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
