package app.ads.handler

/**
 * Visible only inside this module. It carries status text and a finish signal.
 */
internal interface AdStatusCallback {
    fun onMessage(message: String)
    fun onFinish()
}
