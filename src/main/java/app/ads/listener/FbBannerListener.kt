/*
 * Acts as the Facebook Audience Network counterpart of BannerAdListener for a
 * com.facebook.ads.AdView, forwarding loads and errors to an AdEventHandler. The shared
 * Ref.BooleanRef lets only the first successful load report adLoadFbBanSuccess with the AdView
 * given at construction. It also silences errors that arrive after that success. As in the Google
 * banner listener, a click is only logged to analytics and is not forwarded to the handler.
 */
package app.ads.listener

import app.ads.handler.AdEventHandler
import app.core.AnalyticsTracker
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdView
import kotlin.jvm.internal.Ref

internal class FbBannerListener(
    private val adLocation: String,
    private val adId: String,
    private val weight: Int,
    private val loadedFlag: Ref.BooleanRef,
    private val handler: AdEventHandler,
    private val position: Int,
    private val adView: AdView,
    private val countryName: String
) : AdListener {

    override fun onAdClicked(ad: Ad?) {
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
        StringBuilder().append("adLoadFbBanSuccess     广告位置:")
            .append(adLocation)
            .append("    广告id:")
            .append(adId)
            .append("         广告权重:")
            .append(weight)
            .toString()
        // Checking and then setting the flag means the first load reports success, and any later
        // onAdLoaded call does nothing.
        if (!loadedFlag.element) {
            loadedFlag.element = true
            handler.adLoadFbBanSuccess(adView, weight, adLocation)
        }
    }

    override fun onError(ad: Ad?, adError: AdError?) {
        if (adError != null) {
            StringBuilder().append("adLoadBanFailed   错误码：")
                .append(adError.errorCode)
                .append(" 错误信息")
                .append(adError.errorMessage)
                .append("   广告位置:")
                .append(adLocation)
                .append("     ---广告id:")
                .append(adId)
                .append("---        广告权重:")
                .append(weight)
                .toString()
        }
        // An error that arrives after a success is dropped, and a null AdError maps to code 0.
        if (!loadedFlag.element) {
            handler.adLoadErrorCode(adError?.errorCode ?: 0, position)
        }
    }

    /**
     * Impressions are ignored.
     */
    override fun onLoggingImpression(ad: Ad?) {
    }
}
