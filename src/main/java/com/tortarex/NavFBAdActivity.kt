/*
 * Shows a full-screen native ad from the AdUtils nav pool on a randomly chosen background and
 * status-bar colour. Each onResume re-reads the pool and rebuilds the ad view through initNav, and
 * a missing pool closes the screen. The skip button opens AdUtils.closeClz if one is set, then
 * finishes. Back key-ups are swallowed, and pausing finishes the screen once the stored click
 * counter has grown since creation. onDestroy destroys the ad and clears the pool.
 */
package com.tortarex

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout

import app.core.AppUtils
import app.core.SharedPrefs

class NavFBAdActivity : AppCompatActivity() {

    private lateinit var parent: NativeAdLayout
    var ad: NativeAd? = null
    private var colors: Array<String>? = null
    /**
     * The index is in the range 0..7 and is shared by the background and the status-bar colour so
     * they match. For example, 0.99 * 8 = 7.92, which truncates to 7.
     */
    private val styleIndex: Int = (Math.random() * 8).toInt()

    val backgrounds = arrayListOf(
            R.drawable.ad_bg_gradient_blue,
            R.drawable.ad_bg_gradient_green,
            R.drawable.ad_bg_gradient_green_blue,
            R.drawable.ad_bg_gradient_green_purple,
            R.drawable.ad_bg_gradient_green_yellow,
            R.drawable.ad_bg_gradient_light_green,
            R.drawable.ad_bg_gradient_orange,
            R.drawable.ad_bg_gradient_purple,
            R.drawable.ad_bg_gradient_red
    )

    /**
     * This is a snapshot of the AdOnclick counter taken at construction; onPause compares against
     * it to see whether the count rose while this screen existed.
     */
    val clicksAtCreate: Int = SharedPrefs.Instances.instance.getInt("AdOnclick", 0)

    @SuppressLint("InflateParams")
    fun initNav(adPool: AdPool) {
        // If the pool has no ad, the previous one is kept so that a resume can bind it again.
        if (adPool.fbAd != null)
            this.ad = adPool.fbAd

        // The ad is detached from the old view before it is bound to the newly inflated one.
        this.ad?.unregisterView()
        val adView = layoutInflater.inflate(R.layout.nav_fb_ad, null) as LinearLayout
        // Add the ad view to your activity layout; initNav runs on every onResume, so the previous
        // ad view is removed rather than stacked.
        var closeSize = adPool.closeSize
        parent.removeAllViews()
        parent.addView(adView)
        // closeSize is clamped to 25..60 dp before it is converted to pixels. For example, 10
        // becomes 25 and 80 becomes 60.
        if (closeSize < 25)
            closeSize = 25

        if (closeSize > 60)
            closeSize = 60

        val adSkipView = adView.findViewById<TextView>(R.id.skip)
        val layoutParams = adSkipView.layoutParams
        layoutParams.width = AppUtils.dpToPx(closeSize, this@NavFBAdActivity).toInt()
        layoutParams.height = AppUtils.dpToPx(closeSize, this@NavFBAdActivity).toInt()
        adSkipView.layoutParams = layoutParams
        adSkipView.setOnClickListener {
            if (AdUtils.instance.closeClz != null) {
                val intent = Intent(
                        this@NavFBAdActivity,
                        AdUtils.instance.closeClz
                )
                // isBoost is flagged only when the activity recorded in AdUtils has a local class
                // name containing Boost.
                if (AdUtils.instance.activity != null
                        && AdUtils.instance.activity!!.localClassName != null
                        && AdUtils.instance.activity!!.localClassName!!.contains("Boost")
                ) {
                    intent.putExtra("isBoost", true)
                }
                startActivity(intent)
            }
            // This is cleared whether or not a target existed, so a later close does not reuse
            // this one.
            AdUtils.instance.closeClz = null
            finish()
        }


        val adHeadline = adView.findViewById<TextView>(R.id.ad_headline)
        val adChoicesContainer = adView.findViewById<LinearLayout>(R.id.ad_choices_container)
        // The AdChoices view is built from the same ad and replaces whatever the container held,
        // placed at index 0.
        val adOptionsView = AdOptionsView(this@NavFBAdActivity, ad, parent)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)
        val adBody = adView.findViewById<TextView>(R.id.ad_body)


        val adMedia = adView.findViewById<MediaView>(R.id.ad_media)
        val adLogo = adView.findViewById<MediaView>(R.id.ad_app_icon)

        val adCallToAction = adView.findViewById<Button>(R.id.ad_open)
        // Text is filled only when an ad exists; otherwise the layout's own text stays. The
        // call-to-action button is hidden when the ad has none.
        if (ad != null) {
            adHeadline.text = ad!!.advertiserName
            adBody.text = ad!!.adBodyText
            if (!ad!!.hasCallToAction()) {
                adCallToAction.visibility = View.GONE
            } else {
                adCallToAction.text = ad!!.adCallToAction
                adCallToAction.visibility = View.VISIBLE
            }
        }


        // Only the headline and the call-to-action register as clickable; media and icon are
        // passed as separate arguments.
        val clickableViews: MutableList<View> = ArrayList()
        clickableViews.add(adHeadline)
        clickableViews.add(adCallToAction)
        ad?.registerViewForInteraction(
                adView,
                adMedia,
                adLogo,
                clickableViews
        )

    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A failure to lock portrait is ignored, leaving the default orientation.
        try {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (ignored: Exception) {
        }

        setContentView(R.layout.activity_fb_nav_ad)
        parent = findViewById(R.id.native_ad_container)
        // These colour strings are indexed by styleIndex in onResume.
        colors = resources.getStringArray(R.array.statueColor)
    }

    override fun onDestroy() {
        super.onDestroy()
        this.ad?.destroy()
        // The ad is destroyed and the shared pool is cleared together when the screen goes away.
        AdUtils.instance.clearNavPool()
    }

    override fun onKeyUp(keyCode: Int, ev: KeyEvent?): Boolean {
        // A back key-up is consumed, so leaving goes through the skip button. A null event throws
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            if (ev!!.action == KeyEvent.ACTION_UP)
                return true

        return super.onKeyUp(keyCode, ev)
    }

    override fun onPause() {
        super.onPause()

        // For example, a count of 3 at creation and 4 now gives 1 > 0, so the screen closes after
        // a click.
        if (SharedPrefs.Instances.instance.getInt("AdOnclick", 0) - clicksAtCreate > 0) {
            finish()
        }

        // The status bar is reset to white while the screen is paused, and onResume restores the
        // chosen colour.
        StatusBarUtil.setColor(this@NavFBAdActivity, Color.WHITE)
    }

    override fun onResume() {
        super.onResume()
        // The size check keeps styleIndex within a colour array that may hold fewer than eight
        // entries.
        if (colors != null && colors!!.size > styleIndex)
            StatusBarUtil.setColor(this@NavFBAdActivity, Color.parseColor(colors!![styleIndex]))

        loadNavAd()
    }

    private fun loadNavAd() {
        // The background is applied before the pool check, so it is set even when the screen is
        // about to finish.
        parent.setBackgroundResource(backgrounds[styleIndex])
        val pool = AdUtils.instance.navPool
        // Without a pool there is nothing to show, so the screen closes instead of calling
        // initNav.
        if (pool == null) {
            finish()
            return
        }
        initNav(pool)
    }
}
