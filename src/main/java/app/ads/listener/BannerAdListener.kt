/*
 * Listens to a Google banner AdView's load, failure and click events and forwards the results to
 * an AdEventHandler. A Ref.BooleanRef supplied by the creator records that a success was already
 * reported. The first onAdLoaded sets it and reports adLoadBanSuccess. Repeat loads of the same
 * view report nothing, and failures after a success are not passed on as errors. Clicks are only
 * logged to AnalyticsTracker, under an event name chosen by placement.
 */
package app.ads.listener

import app.ads.handler.AdEventHandler
import app.core.AnalyticsTracker
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import kotlin.jvm.internal.Ref

internal class BannerAdListener(
    private val loadedFlag: Ref.BooleanRef,
    private val handler: AdEventHandler,
    private val adView: AdView,
    private val weight: Int,
    private val adLocation: String,
    private val adId: String,
    private val position: Int,
    private val countryName: String
) : AdListener() {

    override fun onAdClicked() {
        super.onAdClicked()
        // The four known placements map to their own click event, and any other placement string
        // is logged as "other".
        val event = when (adLocation) {
            "AD_HOME" -> "ad_click_home"
            "AD_START" -> "ad_click_start"
            "AD_CONNECT" -> "ad_click_connect"
            "AD_REPORT" -> "ad_click_report"
            else -> "other"
        }
        AnalyticsTracker.analyticsInstance.logEventWithParam(event, "ip", countryName)
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError?) {
        if (loadAdError != null) {
            StringBuilder().append("adLoadBanFailed   错误码：")
                .append(loadAdError.code)
                .append(" 错误信息")
                .append(loadAdError.message)
                .append("   广告位置:")
                .append(adLocation)
                .append("     ---广告id:")
                .append(adId)
                .append("---        广告权重:")
                .append(weight)
                .toString()
        }
        // Once a load has succeeded the flag stays true, so a later failure sends no error to the
        // handler. A null error is reported as code 0.
        if (!loadedFlag.element) {
            handler.adLoadErrorCode(loadAdError?.code ?: 0, position)
        }
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        // Because the flag is checked and then set, the success report happens only once for each
        // flag, however many times onAdLoaded fires.
        if (!loadedFlag.element) {
            loadedFlag.element = true
            handler.adLoadBanSuccess(adView, weight, adLocation)
        }
        StringBuilder().append("adLoadBanSuccess     广告位置:")
            .append(adLocation)
            .append("    广告id:")
            .append(adId)
            .append("         广告权重:")
            .append(weight)
            .toString()
    }
}
