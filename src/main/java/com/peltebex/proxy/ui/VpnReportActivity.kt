/*
 * Shows a report screen with the current server's flag, country and group, a connected or
 * disconnected status line, a one-time rating prompt and a small ad slot. initViews wires the
 * views and starts a hand animation, which handler replays 200 ms after each pass for as long as
 * the rating panel stays visible. A rating is recorded under the "Evaluate" preference, so the
 * prompt is shown only until the first rating. onResume and onDestroy share adLayout and the
 * AdUtils.adReportNeedClose flag to empty old ad views before the "AD_REPORT" ad is shown, loaded
 * or left behind.
 */
package com.peltebex.proxy.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.tortarex.AdUtils
import com.peltebex.proxy.R
import com.peltebex.proxy.tools.VpnListUtils
import com.peltebex.proxy.ui.view.RatingBar
import com.peltebex.proxy.ui.view.RoundedCornerLayout
import app.config.ConfigManager
import app.core.AppUtils
import app.core.BaseActivity
import app.core.SharedPrefs
import app.vpn.status.StatusDispatcher

class VpnReportActivity : BaseActivity(R.layout.activity_vpn_report) {
    lateinit var countryText: TextView
    lateinit var groupNameText: TextView
    /**
     * Shared with handler, which restarts this view's animation for each queued message.
     */
    lateinit var handImage: ImageView
    lateinit var animation: Animation
    @SuppressLint("SetTextI18n")
    override fun initViews() {
        val back = findViewById<ImageButton?>(R.id.back)
        val title = findViewById<TextView?>(R.id.title)
        val star = findViewById<RatingBar>(R.id.evaluate_star)
        val evaluate = findViewById<RelativeLayout>(R.id.evaluate)
        val clean = findViewById<RelativeLayout?>(R.id.clean)
        // Clean opens the boost screen, which ends by opening this report again.
        clean?.setOnClickListener {
            startActivity(Intent(this, BoostActivity::class.java))
            finish()
        }
        adLayout = findViewById<RoundedCornerLayout?>(R.id.report_ad)
        handImage = findViewById(R.id.hand)
        // Loaded once; handler restarts this same Animation object, so its listener runs after
        // every pass.
        animation = AnimationUtils.loadAnimation(this, R.anim.ratingbar_anim)
        val mCustomerView = findViewById<LinearLayout>(R.id.report_home)
        val config = ConfigManager.instance.config
        // Shown only when the remote config flag is true; a null config or JSON config hides it.
        mCustomerView.setVisibility(if ((config?.getJsonConf()?.isReportBottomBack == true)) View.VISIBLE else View.GONE)
        mCustomerView.setOnClickListener(View.OnClickListener { v: View? ->
            val intent = Intent(
                this@VpnReportActivity, MainActivity::class.java
            )
            startActivity(intent)
            finish()
        })

        // Keeps the hand at its final frame between the end of one pass and the delayed restart.
        animation.setFillAfter(true)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // Once a rating hides the panel, no further message is queued and the loop stops
                // after the current pass.
                if (evaluate.getVisibility() == View.VISIBLE) {
                    handler.sendEmptyMessageDelayed(0, 200)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        handImage.startAnimation(animation)
        back?.setOnClickListener({ v: View? -> finish() })
        title?.text = getString(R.string.report_title)
        flagImage = findViewById(R.id.flag)
        countryText = findViewById(R.id.country)
        groupNameText = findViewById(R.id.group_name)
        val link = VpnListUtils.get().getLink()
        if (link != null) {
            flagImage.setImageBitmap(link.flag)
            countryText.text = link.country_name
            groupNameText.text = link.group_name
        }
        // Defaults to true, so the prompt appears until a rating stores false.
        val bEvaluate = SharedPrefs.instance.getBoolean("Evaluate", true)
        if (bEvaluate) {
            star.setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
                override fun onRatingChange(rating: kotlin.Float) {
                    // The test is strictly above 3: 3.5, 4 or 5 open the store listing, while 3 or
                    // below opens a mail chooser.
                    if (rating > 3) {
                        AppUtils.openStoreListing(
                            this@VpnReportActivity,
                            this@VpnReportActivity.packageName
                        )
                    } else {
                        val uri =
                            Uri.parse(this@VpnReportActivity.getResources().getString(R.string.Email))
                        // The recipient comes only from the URI built from the Email string; the
                        // intent adds just the subject.
                        val it = Intent(Intent.ACTION_SENDTO, uri)

                        it.putExtra(Intent.EXTRA_SUBJECT, "Feedback")
                        startActivity(Intent.createChooser(it, "Mail"))
                    }
                    // Stored after either branch, so later visits skip the prompt; hiding the
                    // panel also ends the hand loop.
                    SharedPrefs.instance.putBoolean("Evaluate", false)
                    evaluate.setVisibility(View.GONE)
                }
            })
        } else {
            evaluate.setVisibility(View.GONE)
        }

        var id = 0
        var str = 0

        if (StatusDispatcher.getInstance().curVpnState.isConnected) {
            id = R.mipmap.vpn_selected_round
            str = R.string.report
        } else {
            id = R.mipmap.report
            str = R.string.report_dis
        }
        findViewById<TextView>(R.id.report_context).text = this.getString(str)
        findViewById<ImageView>(R.id.report_state).setImageResource(id)
    }

    /**
     * Built with the activity, so messages run on that thread's looper; returning false lets
     * Handler's own empty handleMessage run too.
     */
    var handler: Handler =
        Handler(Handler.Callback { msg: Message ->
            handImage.startAnimation(animation)
            false
        })


    override fun onDestroy() {
        super.onDestroy()
        AdUtils.adReportNeedClose = false
        val ad = adLayout
        // Ad views are removed only when clipChildren is true, the same test onResume applies
        // before reusing the layout.
        if (ad != null && ad.clipChildren) {
            ad.removeAllViews()
        }
    }


    override fun onResume() {
        super.onResume()
        // When a small ad can be shown, it replaces whatever the slot held; otherwise the slot is
        // cleared only if flagged, and then a load may be requested.
        if (AdUtils.instance
                .canShowSmallAd("AD_REPORT")
        ) {
            AdUtils.adReportNeedClose = false
            val ad = adLayout
            if (ad != null) {
                if (ad.clipChildren) {
                    ad.removeAllViews()
                }
                val adType = "AD_REPORT"
                // The second argument is true only when the VPN is connected and
                // shouldShowConnAgent is false.
                if (StatusDispatcher.getInstance().curVpnState.isConnected && !ConfigManager.instance
                        .shouldShowConnAgent()
                ) {
                    AdUtils.instance.showAdSmall(ad, true, adType, this)
                } else {
                    AdUtils.instance.showAdSmall(ad, false, adType, this)
                }
            }
        } else {
            if (AdUtils.adReportNeedClose) {
                AdUtils.adReportNeedClose = false
                val ad = adLayout
                if (ad != null && ad.clipChildren) {
                    ad.removeAllViews()
                }
            }
            if (StatusDispatcher.getInstance().curVpnState.isConnected && !ConfigManager.instance
                    .shouldShowConnAgent()
            ) {
                // When connected and no connection agent is to be shown, no ad load is requested.
                return
            }
            AdUtils.instance.loadAd("AD_REPORT", this, true)
        }
    }

    lateinit var flagImage: ImageView
    /**
     * Nullable because the lookup in initViews is typed as nullable; while it is null, every ad
     * step is skipped.
     */
    var adLayout: RoundedCornerLayout? = null
}
