/*
 * Handles a tap on a server row. With largePingRange and debugFlag off, the tap only starts
 * billing. Otherwise it clears every server's selection and picks one of three paths. While the
 * VPN is connected it asks through changeDialog before switching. With the VPN off, servers
 * pinging 1000 or more go to serverSelection. The remaining servers are stored as the chosen
 * country and link, and the hosting VPNListActivity then returns RESULT_OK and closes.
 */
package app.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import app.core.DeviceInfo
import app.vpn.status.StatusDispatcher
import com.fenrizo.billing.Util
import com.peltebex.proxy.R
import com.peltebex.proxy.model.VPNBean
import com.peltebex.proxy.tools.VpnListUtils
import com.peltebex.proxy.ui.vps.VPNListActivity

class ServerClickListener(
		val adapter: ServerAdapter,
		val holder: ServerAdapter.ServerHolder,
		val server: VPNBean.ServersBean,
		val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (adapter.largePingRange && !DeviceInfo.debugFlag) {
            Util.startBilling(holder.itemView.context)
            return
        }

        //all select false
        for (i in 0 until adapter.servers.size) {
            adapter.servers[i].setSelect(false)
        }
        if (StatusDispatcher.getInstance().curVpnState.isConnected()) { //vpn is open
            adapter.changeDialog?.apply {
                this.pendingGroup = server.group_name
                this.pendingPosition = position
                val link = VpnListUtils.get().getLink()
                // When no link is set, the dialog text shows "old" as the current country.
                val oldCountry = link?.group_name ?: "old"
                val newCountry = server.group_name
                // If the dialog's title view already exists the message is formatted into it now;
                // otherwise the names are stored on the dialog.
                if (this.titleView != null) {
                    this.titleView!!.text = String.format(
                            this.hostContext.resources.getString(R.string.dialog_change),
                            oldCountry,
                            newCountry
                    )
                } else {
                    this.oldGroupName = oldCountry
                    this.newGroupName = newCountry
                }
                show()

            }
        } else { // vpn is closed
            if (server.ping >= 1000f) {
                adapter.serverSelection?.apply {

                    this.selectedGroup = server.group_name
                    this.selectedPosition = position

                }
                adapter.serverSelection?.show()
            } else {
                holder.checkBox.isChecked = server.isSelect
                server.isSelect = !server.isSelect

                //setSelectCountry
                VpnListUtils.get().setSelectCountry(server.group_name, adapter.largePingRange)

                //set Link
                if (server.group_name != "Fast Server") {
                    VpnListUtils.get().setLink(server.group_name, adapter.largePingRange)
								} else {
                    VpnListUtils.get().setLink(null, false)
                }

                (holder.itemView.context as VPNListActivity).apply {
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                }
                adapter.notifyDataSetChanged()
            }
        }
    }
}
