package app.vpn.ipinfo

import app.config.ConfigManager
import app.core.Placeholder
import app.vpn.status.StatusDispatcher
import com.tortarex.AdUtils
import com.base.bean.ConfigBean
import com.peltebex.proxy.App
import java.util.Calendar

class AdConfigLoader : Placeholder(), ConfigManager.ConfigUpdateListener {

    /**
     * Start of today (local midnight) in milliseconds.
     */
    val todayTime: Long
        get() {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            return calendar.timeInMillis
        }

    /**
     * Pushes ad configs to AdUtils; returns early when config is null or adCfgs is null or empty.
     */
    override fun onConfigUpdated() {
        val manager = ConfigManager.instance
        val config = manager.config
        val ads = config?.adCfgs ?: return
        if (ads.isEmpty()) return
        AdUtils.instance.setData(ads as ArrayList<ConfigBean.AdCfgsBean>)

        val vpnState = StatusDispatcher.getInstance().curVpnState
        // The start ad is preloaded unless the VPN is connected and shouldShowConnAgent() is
        // false.
        if (!vpnState.isConnected || manager.shouldShowConnAgent()) {
            AdUtils.instance.loadAd("AD_START", App.Instance, true)
        }
    }
}
