/*
 * The contract that VpnHelper implements: choose an engine and servers, then startConnect begins a
 * connection and connect toggles it.
 */
package app.vpn.manager

import app.sdk.core.model.ConnectConfig
import com.module.vpncore.base.VPN

/**
 * What the view model asks of the VPN: the engine type, the servers, and connect (which
 * disconnects an active connection).
 */
interface VpnManager {
    fun setVpnType(type: String)
    fun setConnectList(configs: MutableList<ConnectConfig>)
    fun startConnect()
    fun connect()
    fun setListener(listener: VPN.ManagerListener)
}
