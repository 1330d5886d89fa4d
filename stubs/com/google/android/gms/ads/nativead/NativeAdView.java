// Stand-in for Google Mobile Ads' NativeAdView: the layout that shows a native ad; its asset views report clicks.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;
    private View headlineView;
    private View bodyView;
    private View iconView;
    private View callToActionView;
    private MediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only keeps the ad for click reporting: no impression is recorded and the media view stays
     * empty, unlike the real view.
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    private View asset(View view) {
        if (view != null) {
            view.setOnClickListener(v -> {
                if (nativeAd != null) nativeAd.performClick();
            });
        }
        return view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = asset(view);
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = asset(view);
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = asset(view);
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = asset(view);
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }
}
