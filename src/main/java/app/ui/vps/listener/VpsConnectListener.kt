package app.ui.vps.listener

import app.ui.vps.dialog.ChangeServerDialog
import com.module.vpncore.VpnHelper
import com.peltebex.proxy.ui.vps.VPNListActivity

class VpsConnectListener (private val activity: VPNListActivity) : ChangeServerDialog.Listener {
    override fun onConnect(name: String, type: Int) {
        // A new VpnHelper's b() runs before connecting; connectTo takes the type first.
        VpnHelper(activity).b()
        activity.connectTo(type, name)
    }
}
