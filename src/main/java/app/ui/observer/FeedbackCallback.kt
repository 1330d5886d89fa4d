/*
 * Reports the result of a feedback submission from SubmitActivity. Failure shows a toast and
 * re-enables the submit button so the user can retry. Success shows a toast and closes the
 * activity.
 */
package app.ui.observer

import android.widget.TextView
import app.net.AbstractCallback
import com.peltebex.proxy.R
import com.peltebex.proxy.ui.SubmitActivity

/**
 * 反馈接口
 */
class FeedbackCallback(private val activity: SubmitActivity) : AbstractCallback() {
    override fun failed(URLCode: Long, errorMsg: String) {
        activity.runOnUiThread {
            activity.showToast("failed")
            activity.findViewById<TextView>(R.id.feedback_submit).isEnabled = true
        }
    }

    override fun succeed(URLCode: Long, json: String) {
        activity.runOnUiThread { activity.showToast("success") }
        activity.finish()
    }
}
