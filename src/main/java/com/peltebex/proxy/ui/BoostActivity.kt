/*
 * Runs a timed scanning screen. It reads the installed packages off the main thread, then plays a
 * looping animation while showing up to 20 randomly chosen app icons at 200 ms intervals. At the
 * end it either shows a full-screen ad or replaces itself with VpnReportActivity, passing the
 * "isBoost" extra. The whole sequence is one coroutine Job started from initViews. onStop cancels
 * it, and onResume launches a fresh run when it was cancelled.
 */
package com.peltebex.proxy.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.view.KeyEvent
import android.widget.ImageView
import app.core.BaseActivity
import app.config.ConfigManager
import app.vpn.status.StatusDispatcher
import com.tortarex.AdUtils
import com.airbnb.lottie.LottieAnimationView
import com.peltebex.proxy.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 加速界面
 */
class BoostActivity : BaseActivity(R.layout.activity_boost) {

    /**
     * Filled by the first run and reused afterwards, so a restarted sequence skips the package
     * query.
     */
    var packageList: List<PackageInfo>? = null

    private lateinit var animView: LottieAnimationView
    lateinit var iconView: ImageView
    lateinit var job: Job

    override fun initViews() {
        setupLayout()
        animView = findViewById(R.id.anim)
        iconView = findViewById(R.id.icon)
        val listener = object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // Replays the intro animation from 10% progress each time it ends, so it keeps looping
            // until launchBoost switches to the search animation.
            override fun onAnimationEnd(animation: Animator) {
                animView.playAnimation()
                animView.progress = 0.1f
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        }
        animView.addAnimatorListener(listener)
        // Assigned here so that onResume and onStop always find an initialized job.
        job = launchBoost()
    }

    private fun launchBoost() = GlobalScope.launch {
        val list = withContext(Dispatchers.IO) {
            if (packageList == null) {
                packageList = packageManager.getInstalledPackages(
                        PackageManager.GET_UNINSTALLED_PACKAGES)
            }
            // Caps the sample at 20, so 35 packages yield 20 icons and 7 packages yield all 7.
            val count = if ( packageList!!.size < 20 )  packageList!!.size else 20
            packageList!!.shuffled().take(count)
        }
        delay(1000L)
        withContext(Dispatchers.Main) {
            animView.cancelAnimation()
            animView.setAnimation("search.json")
            // Removes the replay listener set in initViews so it cannot restart the animation once
            // the looping search animation is running.
            animView.removeAllAnimatorListeners()
            // The animation repeats indefinitely until the activity leaves.
            animView.repeatCount = ValueAnimator.INFINITE
            animView.playAnimation()
        }

        // Each icon stays for 200 ms, so 20 icons take about 4 s; a cancel during delay ends the
        // loop before the ad or report step.
        for (item in list) {
            withContext(Dispatchers.Main) {
                val drawable = item.applicationInfo
                        .loadIcon(packageManager)
                iconView.setImageDrawable(drawable)
            }
            delay(200L)
        }
        withContext(Dispatchers.Main) {
            val activity = this@BoostActivity
            with(ConfigManager.instance) {
                // The ad path sets VpnReportActivity as the screen opened on close; its last
                // argument is true only when connected and shouldShowConnAgent() is false.
                if (hasExtraAd &&
                    AdUtils.instance.canShowFullAd("AD_EXTRA")
                ) {
                    AdUtils.instance.closeClz = VpnReportActivity::class.java
                    AdUtils.instance.setIntCloseActivity(activity, true)
                    AdUtils.instance.showAd(
                        "AD_EXTRA",
                        activity,
                        StatusDispatcher.getInstance().curVpnState.isConnected &&
                                !shouldShowConnAgent())
                } else {
                    // Preloads the extra ad only when disconnected or when the connection agent
                    // should show, then opens the report screen with "isBoost" set.
                    if (!StatusDispatcher.getInstance().curVpnState.isConnected ||
                        shouldShowConnAgent()
                    ) {
                        AdUtils.instance.loadAd("AD_EXTRA", activity, true)
                    }
                    Intent(activity, VpnReportActivity::class.java).let {
                        it.putExtra("isBoost", true)
                        activity.finish()
                        activity.startActivity(it)
                    }
                }
            }
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return when(keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // A back key release returns true, so the base class never handles it and back
                // does not leave this screen; other keys get default handling.
                if (event!!.action == KeyEvent.ACTION_UP) true
                else super.onKeyUp(keyCode, event)
            }
            else -> super.onKeyUp(keyCode, event)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only a cancelled job is replaced, so the first onResume after initViews leaves the
        // running sequence alone; the new run starts over from the shuffle.
        if (job.isCancelled) {
            job = launchBoost()
            job.start()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the icon sequence whenever the screen is no longer visible.
        job.cancel()
    }
}
