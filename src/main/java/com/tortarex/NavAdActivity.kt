/*
 * Full-screen activity showing an AdMob native ad taken from AdUtils.instance.navPool. onCreate
 * locks portrait and finds the container, then each onResume paints the random style and rebuilds
 * the ad view through setupAd and initNav. The skip button opens AdUtils.instance.closeClz if set,
 * clears it and finishes, while back key-up is swallowed. The activity also closes itself on pause
 * once the shared AdOnclick counter has grown, and on destroy releases the ad and empties the nav
 * pool.
 */
package com.tortarex

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.AppUtils
import app.core.SharedPrefs
import com.google.android.gms.ads.nativead.NativeAdView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.nativead.NativeAd as NativeAdData

class NavAdActivity : AppCompatActivity() {
    var ad: NativeAdData? = null
    private var colors: Array<String>? = null
    val backgrounds = arrayListOf(R.drawable.ad_bg_gradient_blue,
            R.drawable.ad_bg_gradient_green, R.drawable.ad_bg_gradient_green_blue, R.drawable.ad_bg_gradient_green_purple,
            R.drawable.ad_bg_gradient_green_yellow, R.drawable.ad_bg_gradient_light_green,
            R.drawable.ad_bg_gradient_orange, R.drawable.ad_bg_gradient_purple, R.drawable.ad_bg_gradient_red)
    /**
     * Range 0..7, used as the index into both backgrounds and the status-bar colour array, and
     * fixed for the activity's life.
     */
    private val styleIndex = (Math.random() * 8).toInt()
    /**
     * Read once when the activity object is built, as the baseline for the click check in onPause.
     */
    val clicksAtCreate = SharedPrefs.instance.getInt("AdOnclick", 0)

    private lateinit var parent: ConstraintLayout

    @SuppressLint("InflateParams")
    fun initNav(adPool: AdPool) {
        adPool.navAd?.let {
            ad = it
        }
        // Inflated afresh on every call, and since onResume calls this each time, the old view is
        // replaced at the end rather than reused.
        val admobLay = layoutInflater.inflate(R.layout.nav_ad, null) as NativeAdView
        var closeSize = adPool.closeSize
        // Clamp to 25..60 dp: a stored 20 becomes 25, 80 becomes 60, and the default 35 passes
        // through.
        if (closeSize < 25) {
            closeSize = 25
        }
        if (closeSize > 60) {
            closeSize = 60
        }
        val skip = admobLay.findViewById<TextView>(R.id.skip)
        val params = skip.layoutParams
        params.width = AppUtils.dpToPx(closeSize, this).toInt()
        params.height = AppUtils.dpToPx(closeSize, this).toInt()
        skip.layoutParams = params
        skip.setOnClickListener {
            val closeClz = AdUtils.instance.closeClz
            // Clearing closeClz after use means a later close without a new target just finishes;
            // isBoost is added only when the AdUtils activity's class name contains Boost.
            if (closeClz != null) {
                val intent = Intent(this, closeClz)
                val activity = AdUtils.instance.activity
                activity?.apply {
                    if (localClassName?.contains("Boost") == true) {
                        intent.putExtra("isBoost", true)
                    }
                }
                startActivity(intent)
            }
            AdUtils.instance.closeClz = null
            finish()
        }
        val headline = admobLay.findViewById<TextView>(R.id.ad_headline)
        headline.text = if (ad == null) "" else ad!!.headline
        admobLay.headlineView = headline
        val body = admobLay.findViewById<TextView>(R.id.ad_body)
        body.text = if (ad == null) "" else ad!!.body
        admobLay.bodyView = body
        admobLay.mediaView = admobLay.findViewById(R.id.ad_media)
        // Headline, body and media are registered before setNativeAd; icon and call-to-action
        // views are attached afterwards only when the ad supplies them, and hidden otherwise.
        admobLay.setNativeAd(ad)
        val iconView = admobLay.findViewById<ImageView>(R.id.ad_app_icon)
        val open = admobLay.findViewById<Button>(R.id.ad_open)
        if (ad != null) {
            when {
                ad!!.icon == null -> {
                    iconView.visibility = GONE
                }
                else -> {
                    val icon = ad!!.icon
                    iconView.setImageDrawable(icon.drawable)
                    admobLay.iconView = iconView
                }
            }
            when {
                ad!!.callToAction == null -> {
                    open.visibility = GONE
                }
                else -> {
                    open.text = ad!!.callToAction
                    admobLay.callToActionView = open
                    open.visibility = VISIBLE
                }
            }
        }
        parent.removeAllViews()
        parent.addView(admobLay)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        setContentView(R.layout.activity_nav_ad)
        parent = findViewById(R.id.lay)
        colors = resources.getStringArray(R.array.statueColor)
    }

    override fun onDestroy() {
        super.onDestroy()
        // With navPool cleared here, setupAd finds no pool in a later instance and leaves the
        // container empty until a new native ad is pooled.
        ad?.destroy()
        AdUtils.instance.clearNavPool()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> when (event!!.action) {
                // Returning true on back key-up skips the default back handling, so the back key
                // does not close the ad.
                KeyEvent.ACTION_UP -> return true
                else -> {
                }
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // 离开页面期间广告被点击过则关闭
        if (SharedPrefs.instance.getInt("AdOnclick", 0) - clicksAtCreate > 0) {
            // Example: a baseline of 3 and a counter of 4 on pause give 1 > 0, so the activity
            // finishes.
            finish()
        }
        StatusBarUtil.setColor(this, Color.WHITE)
    }

    override fun onResume() {
        super.onResume()
        // The size check guards the index, since the colour array comes from resources and may
        // hold fewer than eight entries.
        if (colors != null && colors!!.size > styleIndex) {
            StatusBarUtil.setColor(this, Color.parseColor(colors!![styleIndex]))
        }
        setupAd()
    }

    private fun setupAd() {
        parent.setBackgroundResource(backgrounds[styleIndex])
        val pool = AdUtils.instance.navPool
        pool?.let { initNav(it) }
    }
}
