package app.ads.handler

/**
 * Visible only inside this module. It carries the placement whose ad is ready and a finish signal.
 */
internal interface AdStatusCallback {
    fun onMessage(adLocation: String)
    fun onFinish()
}
