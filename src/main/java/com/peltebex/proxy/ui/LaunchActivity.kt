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
import app.vpn.status.VpnProvider

class LaunchActivity : DataBindingActivity(R.layout.activity_launch),
    AdStatusCallback, AdNavCallback {

    companion object {
        const val DEFAULT_FLAG = 0
        /**
         * 根据条件开启广告
         */
        @JvmStatic
        fun showAdOrNavigate(activity: LaunchActivity) {
            // The start ad is shown only when the ad utility allows a full ad for "AD_START";
            // otherwise the user goes straight on without waiting.
            if (AdUtils.getInstance().canShowFullAd("AD_START")) {
                AdUtils.getInstance().setIntCloseActivity(activity, false)
                // MainActivity is set as the close target only when this is the sole activity;
                // otherwise closing the ad returns to the existing task.
                if (!App.getInstance().hasMultipleActivities()) {
                    AdUtils.getInstance().closeClz = MainActivity::class.java
                }
                AdUtils.getInstance().showAd(
                    "AD_START",
                    activity,
                    VpnProvider.StatusDispatcher.instance.vpnState.isConnected && !ConfigManager.getInstance().shouldShowConnAgent()
                )
            } else {
                if (!App.getInstance().hasMultipleActivities()) {
                    activity.startActivity(Intent(activity, MainActivity::class.java))
                }
                // This mirrors onAdDone, so both routes leave the splash the same way.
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
        if (!App.getInstance().hasMultipleActivities()) {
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
        // A missing key counts as a first run. Wrapping the flag in LiveData delivers it to the
        // observer once the activity starts.
        val isFirstRun = MutableLiveData(
            SharedPrefs.getInstance().getBoolean("isFirstRun", true)
        )
        isFirstRun.observe(this, LaunchAgreementObserver(this))
        model.tipVisibility.observe(this, TipsVisibilityObserver(this))
    }

    /**
     * Back is swallowed on key-up so the splash cannot be left early. A null event here throws.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> if (event!!.action == KeyEvent.ACTION_UP) {
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

}
