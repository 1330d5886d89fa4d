package com.peltebex.proxy.observer.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.peltebex.proxy.R

/**
 * Asks before the main screen disconnects: confirm hands over to the listener, cancel only closes.
 */
class VpsRefreshCallback(context: Context, private val listener: Listener) :
    Dialog(context, R.style.AppDialog) {

    interface Listener {
        fun onConfirm()
        fun onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        findViewById<TextView>(R.id.dialog_content).setText(R.string.dialog_disconnect)
        val commit = findViewById<TextView>(R.id.dialog_commit)
        commit.setText(R.string.disconnect)
        commit.setOnClickListener {
            dismiss()
            listener.onConfirm()
        }
        findViewById<TextView>(R.id.dialog_cancel).setOnClickListener {
            dismiss()
            listener.onCancel()
        }
    }
}
