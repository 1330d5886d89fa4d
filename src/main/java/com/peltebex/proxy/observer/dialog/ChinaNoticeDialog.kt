/*
 * A one-button notice: after ConfirmDialog has built the views, it sets its text and hides the
 * cancel button.
 */
package com.peltebex.proxy.observer.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.peltebex.proxy.R

/**
 * Tells a user whose country is "cn" that the service is not offered there; it only closes.
 */
class ChinaNoticeDialog(context: Context) : ConfirmDialog(context, R.string.dialog_ok) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        content.setText(R.string.dialog_china_notice)
        cancel.visibility = View.GONE
    }

    /**
     * The commit button has already dismissed the dialog before this runs, so nothing is left to
     * do.
     */
    override fun onCommit() {}
}
