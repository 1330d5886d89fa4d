/*
 * Forwards a Facebook NativeAd's click, load and error callbacks to an AdEventHandler. Two
 * integers travel separately: index goes with error reports, while slot is passed as closeSize on
 * success. A click notifies the handler first and is then logged to analytics under an event name
 * chosen by placement. The handler receives the NativeAd given at construction, not the callback's
 * Ad.
 */
package app.ads.listener

import app.ads.handler.AdEventHandler
import app.core.AnalyticsTracker
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener

internal class FbNativeListener(
    private val handler: AdEventHandler,
    private val adLocation: String,
    private val countryName: String,
    private val index: Int,
    private val adId: String,
    private val weight: Int,
    private val nativeAd: NativeAd,
    private val slot: Int
) : NativeAdListener {

    override fun onAdClicked(ad: Ad?) {
        handler.adOnClick()
        val event = when (adLocation) {
            "AD_HOME" -> "ad_click_home"
            "AD_START" -> "ad_click_start"
            "AD_CONNECT" -> "ad_click_connect"
            "AD_REPORT" -> "ad_click_report"
            else -> "other"
        }
        AnalyticsTracker.analyticsInstance.logEventWithParam(event, "ip", countryName)
    }

    override fun onAdLoaded(ad: Ad?) {
        StringBuilder().append("facebook adLoadFacebookNavSuccess   loadNavAd   广告位置:")
            .append(adLocation)
            .append("        ---广告id:")
            .append(adId)
            .append("---         广告权重:")
            .append(weight)
            .toString()
        // A null Ad is reported as error -2 at index rather than as a success.
        if (ad != null) {
            handler.adLoadFNavSuccess(nativeAd, weight, adLocation, slot)
        } else {
            handler.adLoadErrorCode(-2, index)
        }
    }

    override fun onError(ad: Ad?, adError: AdError?) {
        // Errors are passed on every time, since there is no loaded flag, and the code is -1 when
        // AdError is null.
        handler.adLoadErrorCode(adError?.errorCode ?: -1, index)
        StringBuilder().append("adLoadNavFailed      错误码：")
            .append(adError?.errorCode)
            .append("  错误信息")
            .append(adError?.errorMessage)
            .append("    广告位置:")
            .append(adLocation)
            .append("    ---广告id:")
            .append(adId)
            .append("---         广告权重:")
            .append(weight)
            .toString()
    }

    /**
     * Impression and media-download callbacks are ignored.
     */
    override fun onLoggingImpression(ad: Ad?) {
    }

    override fun onMediaDownloaded(ad: Ad?) {
    }
}
