/*
 * Receives a request's outcome: its start time plus either an error message or the response text.
 */
package app.net

abstract class AbstractCallback {
    abstract fun failed(startTime: Long, errorMsg: String)

    abstract fun succeed(startTime: Long, json: String)
}
