/*
 * Account screen that shows free or premium status. initViews wires the back button and an upgrade
 * link to BillingActivity. onResume re-reads AppState.isPremium each time the screen is shown, so
 * a purchase made in BillingActivity is shown on return. Premium hides the upgrade link and item
 * row and shows the stored billing time.
 */
package com.peltebex.proxy.ui

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fenrizo.billing.BillingActivity
import com.fenrizo.billing.Util
import com.peltebex.proxy.R

import app.core.AppState
import app.core.BaseActivity
import app.core.SharedPrefs

import java.text.SimpleDateFormat

class AccountActivity : BaseActivity(R.layout.activity_account) {
    override fun initViews() {
        // When the billing client is not ready, a not-subscribed toast is shown and a billing
        // connection is started.
        if (!Util.billingClient.isReady) showToast(getString(R.string.not_sub)).also { Util.connectBilling() }
        val back = findViewById<ImageButton>(R.id.back)
        back.setOnClickListener { finish() }
        light = findViewById(R.id.account_light)
        light.setOnClickListener { startActivity(Intent(this, BillingActivity::class.java)) }


    }

    /**
     * Assigned in initViews and read in onResume, so initViews must run first.
     */
    lateinit var light: TextView
    override fun onResume() {
        super.onResume()
        val state = findViewById<TextView>(R.id.account_state)
        val point = findViewById<ImageView>(R.id.account_icon)
        val point2 = findViewById<ImageView>(R.id.account_icon2)
        if (AppState.isPremium) {
            state.text = getString(R.string.premium)
            point.visibility = View.GONE
            point2.visibility = View.VISIBLE
            light.visibility = View.GONE
            val item = findViewById<LinearLayout>(R.id.account_item)
            item.visibility = View.GONE
            try {
                val time = findViewById<TextView>(R.id.account_time)
                SharedPrefs.instance.getLong("Billing_Time")
                val timer = SharedPrefs.instance.getLong("Billing_Time")
                // A stored value of 0 is treated as no billing time and shows a placeholder.
                if (timer == 0L) {
                    time.text = "xx.xx.xxxx"
                } else {
                    val mSimpleDateFormat = SimpleDateFormat("MM.dd.yyyy")
                    // The long is formatted as epoch milliseconds in the device's default time
                    // zone.
                    time.text = mSimpleDateFormat.format(timer)
                }
            } catch (e: Exception) {
            }
        } else {
            point2.visibility = View.GONE
            point.visibility = View.VISIBLE
            state.text = getString(R.string.free)
            findViewById<TextView>(R.id.account_time).text = getString(R.string.unKnowTime)
        }
    }

}
