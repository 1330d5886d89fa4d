/*
 * Drives the server list refresh. onRefresh shows the swipe spinner, disconnects through a new
 * VpnHelper and reloads the list through VpnListUtils; onRefreshDone hides the spinner.
 */
package app.ui.vps.listener

import app.ui.vps.dialog.VpsRefreshCallback
import com.module.vpncore.VpnHelper
import com.peltebex.proxy.tools.VpnListUtils
import com.peltebex.proxy.ui.vps.VPNListActivity

class VpsRefreshListener(private val activity: VPNListActivity) : VpsRefreshCallback.Listener {
    override fun onRefresh() {
        activity.bind.swipeRefresh.isRefreshing = true
        VpnHelper(activity).disconnect()
        VpnListUtils.get().getList(activity)
    }
    
    override fun onRefreshDone() {
        activity.bind.swipeRefresh.isRefreshing = false
    }
}
