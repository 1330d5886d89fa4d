/*
 * Passes each Google native ad that finishes loading to the handler's adLoadNavSuccess, with
 * position sent as closeSize. It has no failure callback, so load failures are not reported from
 * here.
 */
package app.ads.listener

import app.ads.handler.AdEventHandler
import com.google.android.gms.ads.nativead.NativeAd

internal class NavLoadListener(
    private val adLocation: String,
    private val adId: String,
    private val weight: Int,
    private val handler: AdEventHandler,
    private val position: Int
) : NativeAd.OnNativeAdLoadedListener {

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        StringBuilder().append("adLoadNavSuccess   loadNavAd   广告位置:")
            .append(adLocation)
            .append("        ---广告id:")
            .append(adId)
            .append("---         广告权重:")
            .append(weight)
            .toString()
        handler.adLoadNavSuccess(nativeAd, weight, adLocation, position)
    }
}
