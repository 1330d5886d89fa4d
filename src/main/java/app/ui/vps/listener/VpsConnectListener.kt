package app.ui.vps.listener

import app.ui.vps.dialog.ChangeServerDialog
import com.module.vpncore.VpnHelper
import com.peltebex.proxy.ui.vps.VPNListActivity

class VpsConnectListener (private val activity: VPNListActivity) : ChangeServerDialog.Listener {
    override fun onConnect(name: String, type: Int) {
        // A new VpnHelper's disconnect() runs before connecting; connectTo takes the type first.
        VpnHelper(activity).disconnect()
        activity.connectTo(type, name)
    }
}
