package app.vpn.ipinfo

import app.config.ConfigManager
import app.core.Placeholder
import app.vpn.VpnStatusManager
import com.tortarex.AdUtils
import com.base.bean.ConfigBean
import com.peltebex.proxy.App

class AdConfigLoader : Placeholder(), ConfigManager.ConfigUpdateListener {

    /**
     * Pushes ad configs to AdUtils; returns early when config2 is null or adCfgs is null or empty.
     */
    override fun onConfigUpdated() {
        val manager = ConfigManager.get()
        val config = manager.getConfig2()
        val ads = config?.adCfgs ?: return
        if (ads.isEmpty()) return
        AdUtils.getInstance().setData(ads as ArrayList<ConfigBean.AdCfgsBean>)

        val vpnState = VpnStatusManager.getInstance().curVpnState
        // The start ad is preloaded unless the VPN is connected and shouldShowConnAgent() is
        // false.
        if (!vpnState.isConnected || manager.shouldShowConnAgent()) {
            AdUtils.getInstance().loadAd("AD_START", App.getInstance(), true)
        }
    }
}
