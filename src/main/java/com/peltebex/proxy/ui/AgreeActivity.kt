/*
 * First-run agreement screen. Agreeing opens LaunchActivity, records isFirstRun as false and
 * closes the screen. Closing only finishes the screen and records nothing. Characters 82 to 96 of
 * the privacy text are colored and made clickable, opening the privacy page in a browser.
 */
package com.peltebex.proxy.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.peltebex.proxy.R

import app.core.BaseActivity
import app.core.SharedPrefs

class AgreeActivity : BaseActivity(R.layout.activity_agree) {
    override fun initViews() {
        var agree = findViewById<TextView>(R.id.agree)
        agree.setOnClickListener {
            startActivity(Intent(this@AgreeActivity, LaunchActivity::class.java))
            SharedPrefs.instance.putBoolean("isFirstRun", false)
            finish()
        }
        val close = findViewById<ImageView>(R.id.close)
        close.setOnClickListener { finish() }
        val gotoPrivacy = findViewById<TextView>(R.id.gotoPrivacy)
        val privacyStr = gotoPrivacy.text
        val ssb = SpannableStringBuilder(privacyStr)
        // The end index is exclusive, so the text must be at least 97 characters long or setSpan
        // throws. The color span and the click span cover the same range.
        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#4C7BFF")), 82, 97, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what delivers touches to the ClickableSpan; without it the span
        // does not react to taps.
        gotoPrivacy.movementMethod = LinkMovementMethod.getInstance()
        ssb.setSpan(PrivacyLinkSpan(this), 82, 97, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        gotoPrivacy.text = ssb

    }

    class PrivacyLinkSpan(private val context: Context) : ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.action = Intent.ACTION_VIEW
            val content_url = Uri.parse("http://www.app-vendor.example/privacy.html")
            intent.data = content_url
            // Returning when no app can handle the view intent avoids an
            // ActivityNotFoundException.
            if (null == intent.resolveActivity(context.packageManager)) {
                // 说明系统中不存在这个activity
                return
            }
            context.startActivity(intent)
        }
    }

}
