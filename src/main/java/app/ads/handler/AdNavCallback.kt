/*
 * Declares a one-method callback whose implementers receive onAdDone with no arguments.
 */
package app.ads.handler

interface AdNavCallback {
    fun onAdDone()
}
