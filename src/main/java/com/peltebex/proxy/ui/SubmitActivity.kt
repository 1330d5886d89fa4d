/*
 * Shows a feedback form whose subject is chosen from the "type" intent extra. Once the email and
 * description are both non-blank, it sends them with the subject label and a country value to
 * NetWorkUrl.Submit through the shared NetworkClient. FeedbackCallback receives the result.
 */
package com.peltebex.proxy.ui

import android.content.res.Resources
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.core.BaseActivity
import app.core.DeviceInfo
import app.net.NetworkClient
import app.ui.observer.FeedbackCallback
import com.base.bean.NetWorkUrl
import com.peltebex.proxy.R
import java.util.HashMap

class SubmitActivity : BaseActivity(R.layout.submit) {

    companion object {
        private val DEFAULT_TYPE = 0
    }

    private var feedbackType = ""

    override fun initViews() {
        setupLayout()
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.title).text = getString(R.string.submit)

        val subject = findViewById<TextView>(R.id.feedback_subject)
        // For example, extra 2 selects feedback_speed. A missing extra falls back to 0 and, like
        // any value other than 1 to 3, selects feedback_other.
        when (intent.getIntExtra("type", DEFAULT_TYPE)) {
            1 -> feedbackType = getString(R.string.feedback_connect)
            2 -> feedbackType = getString(R.string.feedback_speed)
            3 -> feedbackType = getString(R.string.feedback_sub)
            else -> feedbackType = getString(R.string.feedback_other)
        }
        // The same label in feedbackType fills the subject line here and is later sent as the
        // "title" parameter.
        subject.text = String.format(getString(R.string.feedback_subject), feedbackType)

        val email = findViewById<EditText>(R.id.feedback_email)
        val content = findViewById<EditText>(R.id.feedback_content)
        findViewById<TextView>(R.id.feedback_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Trimming means text made only of whitespace counts as empty. The email's format
                // is not checked.
                if (email.text.trim().length == 0) showToast("Email is Empty")
                else if (content.text.trim().length == 0) showToast("Description is Empty")
                else {
                    postFeedBack(email.text.toString(), content.text.toString(), DEFAULT_TYPE)
                    // The button is disabled only after both checks pass, so a failed check leaves
                    // it usable. After a send it stays disabled for this activity instance, which
                    // prevents repeat posts.
                    view.setEnabled(false)
                }
            }
        })
    }

    private fun postFeedBack(email: String, description: String, type: Int) {
        val params = HashMap<String, Any?>()
        params["email"] = email
        params["description"] = description
        params["title"] = feedbackType

        var country = DeviceInfo.countryNameCache
        // When the cached value is empty, the country code of the system configuration's locale,
        // such as "US", is used instead.
        if (country.isEmpty()) country = Resources.getSystem().getConfiguration().locale.country
        params["country"] = country

        NetworkClient.InstanceHolder.instance.post(NetWorkUrl.Submit, params as HashMap<String, Any>)
        // This call is made on the same shared client instance that post just configured, passing
        // FeedbackCallback bound to this activity.
        NetworkClient.InstanceHolder.instance.enqueue(FeedbackCallback(this), null)
    }
}
