/*
 * Declares the receiver that the ad listener classes report to: load success per ad format and
 * network, load failures with a code and a position, clicks, and closes.
 */
package app.ads.handler

import com.facebook.ads.InterstitialAd
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.AdView

/**
 * Every method has an empty body, so a subclass overrides only the events it needs, and any event
 * it does not override is dropped.
 */
public open class AdEventHandler {
    open fun adClose() {}
    open fun adOnClick() {}
    /**
     * The listeners pass 0, -1 or -2 as errorCode when the SDK gives no error object or no ad, so
     * these values do not come from the SDK.
     */
    open fun adLoadErrorCode(errorCode: Int, position: Int) {}
    open fun adLoadIntSuccess(ad: com.google.android.gms.ads.interstitial.InterstitialAd, weight: Int, adLocation: String) {}
    /**
     * For closeSize, NavLoadListener passes its position and FbNativeListener passes its slot.
     */
    open fun adLoadNavSuccess(ad: com.google.android.gms.ads.nativead.NativeAd, weight: Int, adLocation: String, closeSize: Int) {}
    open fun adLoadBanSuccess(ad: AdView, weight: Int, adLocation: String) {}
    open fun adLoadFbIntSuccess(ad: InterstitialAd, weight: Int, adLocation: String) {}
    open fun adLoadFNavSuccess(ad: NativeAd, weight: Int, adLocation: String, closeSize: Int) {}
    open fun adLoadFbBanSuccess(ad: com.facebook.ads.AdView, weight: Int, adLocation: String) {}
}
