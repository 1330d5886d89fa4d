package com.peltebex.proxy.vpn

import app.core.SharedPrefs
import app.vpn.status.StatusDispatcher
import com.module.vpncore.base.VPN.VPNState
import com.peltebex.proxy.R
import com.peltebex.proxy.ui.VpnReportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 6: the knob connects to the server the list picked, the report opens, tap + confirm ends it. */
class ConnectTest : VpnTestBase() {
    private val status get() = StatusDispatcher.getInstance()

    private fun connectAndDisconnect(ports: List<String>) {
        val main = main().get()
        val server = main.currentServer!!
        started(Any::class.java)
        tap(main.binding.mainConnectAnim)
        assertEquals(VPNState.CONNECTED, status.state)
        assertEquals(server.host, status.vpnInfo!!.host)
        assertTrue(status.vpnInfo!!.port, status.vpnInfo!!.port in ports)
        assertTrue(started(VpnReportActivity::class.java))
        tap(main.binding.mainConnectAnim)
        confirm()
        assertEquals(VPNState.NOT_CONNECTED, status.state)
    }

    // Auto mode starts with the config's first mode: OpenVPN over UDP on the port the server offers.
    @Test
    fun openVpnAuto() = connectAndDisconnect(listOf("1194"))

    @Test
    fun ikev2FromSettings() {
        SharedPrefs.instance.putInt(" settingMode", R.id.setting_ikev2)
        connectAndDisconnect(listOf("500", "4500"))
    }
}
