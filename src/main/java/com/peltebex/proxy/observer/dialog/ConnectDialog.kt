/*
 * A retry prompt over ConfirmDialog; its commit label is the retry string, and commit forwards to
 * Callback.onRetry.
 */
package com.peltebex.proxy.observer.dialog

import android.content.Context
import android.os.Bundle
import com.peltebex.proxy.R

/**
 * Shown after every connect mode failed: retry hands over to the callback, cancel only closes.
 */
class ConnectDialog(context: Context, private val callback: Callback) :
    ConfirmDialog(context, R.string.retry) {

    interface Callback {
        fun onRetry()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        content.setText(R.string.dialog_connect_failed)
    }

    /**
     * Runs after ConfirmDialog has dismissed, so onRetry starts from a closed dialog.
     */
    override fun onCommit() = callback.onRetry()
}
