/*
 * Feeds a Facebook InterstitialAd's lifecycle into an AdEventHandler. A load result becomes
 * adLoadFbIntSuccess or adLoadErrorCode, a dismissal becomes adClose, and a click is logged to
 * analytics by placement. The listener holds the InterstitialAd it was attached to and hands that
 * instance to the handler, not the callback's Ad argument. After a dismissal the listener destroys
 * that ad, so the handler cannot keep showing it once adClose has run.
 */
package app.ads.listener

import app.ads.handler.AdEventHandler
import app.core.AnalyticsTracker
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

internal class FbInterstitialListener(
    private val adLocation: String,
    private val countryName: String,
    private val handler: AdEventHandler,
    private val interstitialAd: InterstitialAd,
    private val position: Int,
    private val adId: String,
    private val weight: Int
) : InterstitialAdListener {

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
        StringBuilder().append("facebook adLoadFacebookIntSuccess   loadIntAd   广告位置:")
            .append(adLocation)
            .append("        ---广告id:")
            .append(adId)
            .append("---         广告权重:")
            .append(weight)
            .toString()
        // A null Ad in onAdLoaded counts as a failure with code -2, which keeps it apart from -1,
        // the code onError uses when the error itself is null.
        if (ad != null) {
            handler.adLoadFbIntSuccess(interstitialAd, weight, adLocation)
        } else {
            handler.adLoadErrorCode(-2, position)
        }
    }

    override fun onError(ad: Ad?, adError: AdError?) {
        // Every error is passed on, since there is no loaded flag, and the handler is told before
        // the failure message is built.
        handler.adLoadErrorCode(adError?.errorCode ?: -1, position)
        StringBuilder().append("facebook adLoadIntFailed      错误码：")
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

    override fun onInterstitialDismissed(ad: Ad?) {
        handler.adClose()
        // adClose runs first so the handler sees the close while the ad still exists, and destroy
        // then releases it.
        interstitialAd.destroy()
    }

    /**
     * Display and impression callbacks do nothing.
     */
    override fun onInterstitialDisplayed(ad: Ad?) {
    }

    override fun onLoggingImpression(ad: Ad?) {
    }
}
