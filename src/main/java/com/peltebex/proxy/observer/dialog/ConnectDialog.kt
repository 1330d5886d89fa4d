package com.peltebex.proxy.observer.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.peltebex.proxy.R

/**
 * Shown after every connect mode failed: retry hands over to the callback, cancel only closes.
 */
class ConnectDialog(context: Context, private val callback: Callback) :
    Dialog(context, R.style.AppDialog) {

    interface Callback {
        fun onRetry()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        findViewById<TextView>(R.id.dialog_content).setText(R.string.dialog_connect_failed)
        val commit = findViewById<TextView>(R.id.dialog_commit)
        commit.setText(R.string.retry)
        commit.setOnClickListener {
            dismiss()
            callback.onRetry()
        }
        findViewById<TextView>(R.id.dialog_cancel).setOnClickListener { dismiss() }
    }
}
