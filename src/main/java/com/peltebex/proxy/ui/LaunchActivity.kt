/*
 * Launch screen that hooks a first-run flag and a tips-visibility LiveData to their observers,
 * then either shows the full-screen "AD_START" ad or goes straight on. When the ad is shown, the
 * ad side calls back through onAdDone, which does the same start-and-finish step as the no-ad
 * branch. onMessage and onFinish only set adFinished. MainActivity is started only when
 * App.Instance.hasMultipleActivities is false; otherwise the screen just finishes.
 */
package com.peltebex.proxy.ui

import android.content.Intent
import android.view.KeyEvent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.tortarex.AdUtils
import com.peltebex.proxy.App
import com.peltebex.proxy.R
import app.ads.handler.AdNavCallback
import app.ads.handler.AdStatusCallback
import app.databinding.SplashBaseBinding
import app.ui.observer.LaunchAgreementObserver
import app.ui.observer.TipsVisibilityObserver
import app.viewmodel.UsageStatsViewModel
import app.core.DataBindingActivity
import app.core.SharedPrefs
import app.config.ConfigManager
import app.vpn.status.StatusDispatcher

class LaunchActivity : DataBindingActivity(R.layout.activity_launch),
    AdStatusCallback, AdNavCallback {

    companion object {
        const val DEFAULT_FLAG = 0
        /**
         * 根据条件开启广告
         */
        @JvmStatic
        fun showAdOrNavigate(activity: LaunchActivity) {
            // Both branches end by leaving this screen: this one through the ad and its onAdDone
            // callback, the else branch by finishing directly.
            if (AdUtils.instance.canShowFullAd("AD_START")) {
                AdUtils.instance.setIntCloseActivity(activity, false)
                if (!App.Instance.hasMultipleActivities) {
                    AdUtils.instance.closeClz = MainActivity::class.java
                }
                // The last argument is true only when the current VPN state is connected and
                // shouldShowConnAgent() returns false.
                AdUtils.instance.showAd(
                    "AD_START",
                    activity,
                    StatusDispatcher.getInstance().curVpnState.isConnected && !ConfigManager.instance.shouldShowConnAgent()
                )
            } else {
                if (!App.Instance.hasMultipleActivities) {
                    activity.startActivity(Intent(activity, MainActivity::class.java))
                }
                activity.finish()
            }
        }
    }

    lateinit var binding: SplashBaseBinding
    lateinit var model: UsageStatsViewModel

    var adFinished = false
    var launchTime: Long = 0

    override fun onMessage(type: String) {
        adFinished = true
    }

    override fun onAdDone() {
        if (!App.Instance.hasMultipleActivities) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    override fun onFinish() {
        adFinished = true
    }

    override fun initViews() {
        binding = dataBinding as SplashBaseBinding
        model = ViewModelProvider(this)[UsageStatsViewModel::class.java]
        // the repository getter is read before the first-run flag
        model.repository
        // The stored flag is read once here, and a missing key counts as a first run because the
        // default is true.
        val isFirstRun = MutableLiveData(
            SharedPrefs.instance.getBoolean("isFirstRun", true)
        )
        isFirstRun.observe(this, LaunchAgreementObserver(this))
        model.tipVisibility.observe(this, TipsVisibilityObserver(this))
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Returning true marks a back key-up as handled and skips super.onKeyUp. Other keys,
            // and back events whose action is not ACTION_UP, fall through to super.
            KeyEvent.KEYCODE_BACK -> if (event!!.action == KeyEvent.ACTION_UP) {
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

}
