package com.peltebex.proxy.observer.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.peltebex.proxy.R

/**
 * Tells a user whose country is "cn" that the service is not offered there; it only closes.
 */
class ChinaNoticeDialog(context: Context) : Dialog(context, R.style.AppDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        findViewById<TextView>(R.id.dialog_content).setText(R.string.dialog_china_notice)
        findViewById<TextView>(R.id.dialog_cancel).visibility = View.GONE
        findViewById<TextView>(R.id.dialog_commit).setOnClickListener { dismiss() }
    }
}
