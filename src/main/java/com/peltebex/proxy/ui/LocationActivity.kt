/*
 * Shows location data fetched from NetWorkUrl.ipLocation2, with a JavaScript-enabled WebView map
 * and a small "AD_REPORT" ad slot. initViews binds the views and starts the first request. A good
 * response is parsed with fastjson into a LocationBean and handed to LocationInfoRunnable on the
 * UI thread. Any network or parse failure shows a toast and re-enables the refresh button, which
 * calls loadLocation again. The ad slot is refilled or cleared on every onResume and cleared again
 * in onDestroy.
 */
package com.peltebex.proxy.ui

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import com.tortarex.AdUtils
import com.alibaba.fastjson.JSON
import com.base.bean.NetWorkUrl
import com.peltebex.proxy.R
import com.peltebex.proxy.model.LocationBean
import com.peltebex.proxy.ui.view.RoundedCornerLayout
import app.ui.observer.LocationInfoRunnable
import app.core.BaseActivity
import app.config.ConfigManager
import app.net.AbstractCallback
import app.net.NetworkClient
import app.vpn.status.StatusDispatcher

class LocationActivity : BaseActivity(R.layout.activity_locatlon) {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    lateinit var titleView: TextView;
    lateinit var latView: TextView;
    lateinit var lngView: TextView;
    lateinit var cityView: TextView;
    lateinit var countryView: TextView;
    lateinit var regionView: TextView;
    lateinit var mapView: WebView;

    lateinit var adView: RoundedCornerLayout
    var address: String = "";

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        findViewById<ImageButton>(R.id.back)
            .setOnClickListener(ClickListener(1, this))
        titleView = findViewById(R.id.title)
        latView = findViewById(R.id.lat)
        lngView = findViewById(R.id.lng)
        cityView = findViewById(R.id.city)
        countryView = findViewById(R.id.country)
        regionView = findViewById(R.id.region)
        mapView = findViewById(R.id.web_map)
        adView = findViewById(R.id.adView)
        mapView.settings.javaScriptEnabled = true;
        val btnRight: ImageButton = findViewById(R.id.right)
        // The refresh button starts disabled while the first request runs, and the failure
        // callback below enables it again.
        btnRight.isEnabled = false
        btnRight.visibility = View.VISIBLE
        btnRight.setOnClickListener(ClickListener(0, this))
        btnRight.isEnabled = false

        loadLocation()
    }

    /**
     * Resets adReportNeedClose and drops the container's child views, but only when the container
     * clips its children. It is called from onDestroy and from onResume when a close is pending.
     */
    fun removeAdView() {
        AdUtils.adReportNeedClose = false
        if (adView.clipChildren) {
            adView.removeAllViews()
        }
    }

    fun loadLocation() {
        // get() sets up the request before enqueue() sends it, so this pair has to stay in this
        // order. Both callbacks post their UI work through runOnUiThread.
        val client = NetworkClient.InstanceHolder.instance
        client.get(NetWorkUrl.ipLocation2)
        client.enqueue(
            object : AbstractCallback() {
                override fun failed(errCode: Long, errorMsg: String) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            showToast("Error")
                            // The button is looked up again instead of being kept in a field;
                            // enabling it lets the user retry with another loadLocation call.
                            val btnRight: ImageButton = findViewById(R.id.right)
                            btnRight.isEnabled = true
                        }
                    })
                }

                override fun succeed(
                    code: Long,
                    json: String
                ) {
                    // Malformed JSON is handled as a failed request.
                    try {
                        val info: LocationBean = JSON.parseObject(
                            json, LocationBean::class.java
                        )
                        runOnUiThread(
                            LocationInfoRunnable(
                                this@LocationActivity, info
                            )
                        )
                    } catch (e: Exception) {
                        // Parse errors go down the same failure path, passing succeed's code and
                        // the exception text as the message, so the user sees the same toast.
                        failed(code, e.toString())
                    }
                }

            }, null
        )
    }

    /**
     * action picks the behaviour: 0 reloads the location and 1 finishes the activity. In both
     * cases target is cast to LocationActivity.
     */
    class ClickListener(private val action: Int, private val target: Any) :
        View.OnClickListener {
        override fun onClick(v: View) {
            when (action) {
                0 -> {
                    val activity: LocationActivity = target as LocationActivity
                    activity.loadLocation()
                }
                1 -> (target as LocationActivity).finish()
                else -> throw NullPointerException()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        removeAdView()
    }

    override fun onResume() {
        super.onResume()
        // When the small ad may be shown, any earlier ad view is removed first, so the container
        // ends up holding only the new one.
        if (AdUtils.instance.canShowSmallAd("AD_REPORT")) {
            AdUtils.adReportNeedClose = false
            if (adView.clipChildren) {
                adView.removeAllViews()
            }
            AdUtils.instance.showAdSmall(
                adView,
                StatusDispatcher.getInstance().curVpnState.isConnected && !ConfigManager.instance
                    .shouldShowConnAgent(),
                "AD_REPORT",
                this
            )
        } else {
            // Otherwise a pending close clears the slot. A new "AD_REPORT" load then starts,
            // unless the VPN state is connected and shouldShowConnAgent() is false, the same
            // condition passed to showAdSmall above.
            if (AdUtils.adReportNeedClose) {
                removeAdView()
            }
            if (StatusDispatcher.getInstance().curVpnState.isConnected && !ConfigManager.instance
                    .shouldShowConnAgent()
            ) {
                return
            }
            AdUtils.instance.loadAd("AD_REPORT", this, true)
        }
    }


}
