/*
 * Forwards a chosen server to VPNListActivity.connectTo, with the type argument placed first.
 */
package app.ui.vps.listener

import app.ui.vps.dialog.ServerSelection
import com.peltebex.proxy.ui.vps.VPNListActivity

class VpsItemClickListener(private val activity: VPNListActivity) : ServerSelection.Listener {
    override fun onConnect(name: String, type: Int) {
        activity.connectTo(type, name)
    }
}
