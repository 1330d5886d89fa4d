// Stand-in for Google Mobile Ads' native MediaView: the frame a native ad's main image or video goes in.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The plain ad carries no image, so there is nothing to scale. */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
    }
}
