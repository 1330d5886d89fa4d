/*
 * Reacts to a newly selected server. Entries without a host are ignored; any other entry becomes
 * MainActivity's current server and fills the flag and country views. If the activity set needVpn,
 * it auto-connects unless the VPN is connected or disconnecting, and clears needVpn only after
 * connecting, so the request stays pending otherwise.
 */
package app.ui.observer

import androidx.lifecycle.Observer
import com.module.vpncore.base.VPN
import com.peltebex.proxy.model.VPNBean
import com.peltebex.proxy.ui.MainActivity

/**
 * 观察当前选中的服务器：刷新国旗和国家名，需要时自动连接新服务器
 */
class ServerSwitchObserver<T>(private val activity: MainActivity) : Observer<T> {
    override fun onChanged(value: T) {
        val serversBean = value as VPNBean.ServersBean
        if (serversBean.host != null) {
            activity.currentServer = serversBean
            activity.binding.mainFlag.setImageBitmap(serversBean.flag)
            activity.binding.mainCountry.text = serversBean.group_name
            if (activity.needVpn) {
                if (!(activity.getModel().vpnStateData.getValue() === VPN.VPNState.CONNECTED) && !(activity.getModel().vpnStateData
                        .getValue() === VPN.VPNState.DISCONNECTING)
                ) {
                    MainActivity.autoConnect(activity, serversBean)
                    activity.needVpn = false
                }
            }
        }
    }
}
