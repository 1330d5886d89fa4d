/*
 * Turns the end of a Google interstitial's full-screen display into adClose on the owning
 * InterstitialLoadListener's handler. A failed show is reported as a close as well.
 */
package app.ads.listener

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class FullScreenCallback(private val owner: InterstitialLoadListener) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        owner.handler.adClose()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        owner.handler.adClose()
    }
}
