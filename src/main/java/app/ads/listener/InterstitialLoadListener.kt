/*
 * Receives the result of a Google interstitial load. A failure goes to adLoadErrorCode with the
 * SDK's code and the position, and a loaded ad gets a FullScreenCallback before it is handed to
 * adLoadIntSuccess.
 */
package app.ads.listener

import app.ads.handler.AdEventHandler
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class InterstitialLoadListener(
    val handler: AdEventHandler,
    private val adLocation: String,
    private val adId: String,
    private val weight: Int,
    private val position: Int
) : InterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        handler.adLoadErrorCode(adError.code, position)
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        super.onAdLoaded(ad)
        // The callback is attached before the handler gets the ad, so a show started inside
        // adLoadIntSuccess already reports its close.
        ad.setFullScreenContentCallback(FullScreenCallback(this))
        handler.adLoadIntSuccess(ad, weight, adLocation)
    }
}
