/*
 * Reports a Google ad's clicks, closes and load failures to an AdEventHandler, identified by the
 * placement string and position given at construction. It does not override onAdLoaded, so no
 * success reaches the handler through this listener. There is no loaded flag here, unlike
 * BannerAdListener, so every failure is passed on, with code 0 when the error is null.
 */
package app.ads.listener

import app.ads.handler.AdEventHandler
import app.core.AnalyticsTracker
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

internal class BannerLoadListener(
    private val adLocation: String,
    private val adId: String,
    private val weight: Int,
    private val handler: AdEventHandler,
    private val position: Int,
    private val countryName: String
) : AdListener() {

    override fun onAdClicked() {
        super.onAdClicked()
        // The handler hears the click before the analytics event is logged.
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

    override fun onAdClosed() {
        super.onAdClosed()
        // A close goes straight to the handler without any placement or position.
        handler.adClose()
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError?) {
        if (loadAdError != null) {
            StringBuilder().append("adLoadNavFailed      错误码：")
                .append(loadAdError.code)
                .append(" 错误信息")
                .append(loadAdError.message)
                .append("    广告位置:")
                .append(adLocation)
                .append("    ---广告id:")
                .append(adId)
                .append("---         广告权重:")
                .append(weight)
                .toString()
        }
        handler.adLoadErrorCode(loadAdError?.code ?: 0, position)
    }
}
