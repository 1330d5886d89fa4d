/*
 * A disconnect confirmation over ConfirmDialog that forwards both buttons to its Listener.
 */
package com.peltebex.proxy.observer.dialog

import android.content.Context
import android.os.Bundle
import com.peltebex.proxy.R

/**
 * Asks before the main screen disconnects: confirm hands over to the listener, cancel only closes.
 */
class DisconnectDialog(context: Context, private val listener: Listener) :
    ConfirmDialog(context, R.string.disconnect) {

    interface Listener {
        fun onConfirm()
        fun onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        content.setText(R.string.dialog_disconnect)
    }

    override fun onCommit() = listener.onConfirm()

    /**
     * Overrides the empty default so that cancel reaches the listener too; both hooks run after
     * the dialog is dismissed.
     */
    override fun onCancel() = listener.onCancel()
}
