/*
 * Handles the launch screen's Boolean signal. True opens AgreeActivity and closes LaunchActivity.
 * False runs the splash setup: it clears the first-launch flag, connects AdUtils callbacks to the
 * activity, attaches both animation listeners to the app icon, pushes the ad config and refreshes
 * a stale VPN list. It then queues IP lookups when countryCache is empty and plays the icon
 * animation last, so the listeners are already attached.
 */
package app.ui.observer

import android.content.Intent
import androidx.lifecycle.Observer
import app.core.DeviceInfo
import app.databinding.SplashBaseBinding
import app.net.NetworkClient
import app.vpn.ipinfo.AdConfigLoader
import app.vpn.ipinfo.CountryLookupCallback
import app.vpn.ipinfo.LocationLookupCallback
import com.tortarex.AdUtils
import com.base.bean.NetWorkUrl
import com.peltebex.proxy.App
import com.peltebex.proxy.tools.VpnListUtils
import com.peltebex.proxy.ui.AgreeActivity
import com.peltebex.proxy.ui.LaunchActivity

class LaunchAgreementObserver(private val activity: LaunchActivity) : Observer<Boolean> {
    override fun onChanged(agreed: Boolean) {
        if (agreed) {
            activity.startActivity(Intent(activity, AgreeActivity::class.java))
            activity.finish()
            // Returning here keeps the splash setup from running on an activity that is finishing.
            return
        }
        val app = App.Instance
        // The flag is read before it is cleared, so only a call that sees it true takes the
        // ad-callback path. Other calls set adFinished, which lets the update listener stop the
        // animation after 3 s.
        val wasFirstLaunch = app.isFirstLaunch
        app.isFirstLaunch = false
        if (wasFirstLaunch) {
            AdUtils.instance.setCallBack(activity)
        } else {
            activity.adFinished = true
        }
        AdUtils.instance.adShowCallBack = activity
        val dataBinding = activity.dataBinding as SplashBaseBinding
        activity.binding = dataBinding
        val appIcon = dataBinding.appIcon
        appIcon.addAnimatorListener(LaunchAnimatorListener(activity))
        val binding = activity.binding
        binding.appIcon.addAnimatorUpdateListener(LaunchAnimatorUpdateListener(activity))
        val repo = activity.model.repository as AdConfigLoader
        repo.onConfigUpdated()
        if (VpnListUtils.get().isTimeOut()) {
            VpnListUtils.get().getList(activity)
        }
        // LocationLookupCallback stores country_short from this ipLocation response in
        // countryCache and ip in ipCache.
        if (DeviceInfo.countryCache == "") {
            val ipCheck = NetworkClient.InstanceHolder.instance
            ipCheck.get(NetWorkUrl.ipLocation)
            ipCheck.enqueue(LocationLookupCallback(), null)
        }
        // CountryLookupCallback puts country_short from its own ipLocation response into
        // countryNameCache.
        if (DeviceInfo.countryCache == "") {
            val ipCheck = NetworkClient.InstanceHolder.instance
            ipCheck.get(NetWorkUrl.ipLocation)
            ipCheck.enqueue(CountryLookupCallback(), null)
        }
        // Starting playback fires onAnimationStart, which records the launchTime the update
        // listener measures from.
        activity.binding.appIcon.playAnimation()
    }
}
