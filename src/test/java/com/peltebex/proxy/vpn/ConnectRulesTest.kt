/*
 * Tests the connection rules of VpnViewModel and the main screen. One group drives the real main
 * screen: tapping the connect knob, confirming dialogs, and reading the shared StatusDispatcher.
 * The other group calls the view model directly with a recording `Manager`. That recorder captures
 * the VPN types, connect lists and connect() calls the model asks for. Settings are changed
 * through SharedPrefs, and a restart cycle makes the main screen read them. Server clones with
 * emptied port fields are used to force a mode to fail.
 */
package com.peltebex.proxy.vpn

import app.config.ConfigManager
import app.core.SharedPrefs
import app.sdk.core.model.ConnectConfig
import app.viewmodel.VpnViewModel
import app.vpn.manager.VpnManager
import app.vpn.status.StatusDispatcher
import com.base.bean.ConfigBean.ConnectModesBean.ConfigsBean
import com.module.vpncore.VpnType
import com.module.vpncore.base.VPN
import com.module.vpncore.base.VPN.VPNState
import com.peltebex.proxy.R
import com.peltebex.proxy.model.VPNBean
import com.peltebex.proxy.ui.VpnReportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import vpn.openvpn.OpenVpnProfileStore

class ConnectRulesTest : VpnTestBase() {
    /**
     * Reads the singleton on every access, so each check sees the current connection state.
     */
    private val status get() = StatusDispatcher.getInstance()

    /** Records what the view model asks of its VPN manager. */
    private class Manager : VpnManager {
        // Records calls only: types keeps each setVpnType in order, list holds the last connect
        // list, and connects counts connect(); startConnect and setListener do nothing, so no
        // connection is made.
        val types = ArrayList<String>()
        var list: List<ConnectConfig> = emptyList()
        var connects = 0
        override fun setVpnType(type: String) { types += type }
        override fun setConnectList(configs: MutableList<ConnectConfig>) { list = configs }
        override fun startConnect() {}
        override fun connect() { connects++ }
        override fun setListener(listener: VPN.ManagerListener) {}
    }

    /**
     * Pairs a new view model with a new recorder, so each test starts with empty records.
     */
    private fun model() = Manager().let { m -> VpnViewModel().also { it.vpnManager = m } to m }

    // Auto mode: a mode whose port the server lacks fails and moves on to the next; after the last the retry dialog
    // shows, and retry connects. In UDP mode, after that session, the failure shows the retry dialog at once.
    @Test
    fun connectModeWalk() {
        val c = main()
        val main = c.get()
        val server = main.currentServer!!
        // Works on a clone, so the original server stays intact and can be put back at the retry.
        main.currentServer = server.clone().apply { oports = "" } // OpenVPN (mode 1) has no port
        tap(main.binding.mainConnectAnim)
        assertEquals(VPNState.CONNECTED, status.state)
        assertTrue(status.vpnInfo!!.port in listOf("500", "4500")) // mode 2: IKEv2
        tap(main.binding.mainConnectAnim)
        // Confirms the disconnect dialog, so the next tap starts a new connection.
        confirm()
        main.currentServer = main.currentServer!!.clone().apply { tports = "" } // IKEv2 has no port either
        tap(main.binding.mainConnectAnim)
        assertEquals(VPNState.CONNECT_FAIL, status.state)
        // Both modes were tried and failed, so the retry dialog is shown.
        assertEquals(2, main.getModel().portCount)
        assertTrue(main.connectFailedDialog.isShowing)
        main.currentServer = server
        confirm() // retry
        assertEquals(VPNState.CONNECTED, status.state)
        assertEquals("1194", status.vpnInfo!!.port)
        tap(main.binding.mainConnectAnim)
        confirm()
        // The key is used as it stands; the restart cycle makes the main screen read the new mode.
        SharedPrefs.instance.putInt(" settingMode", R.id.setting_udp)
        c.pause().stop().restart().start().resume()
        main.currentServer = server.clone().apply { oports = "" }
        tap(main.binding.mainConnectAnim)
        assertEquals(VPNState.CONNECT_FAIL, status.state)
        // In UDP mode one failure is enough: the latest dialog is the retry dialog and it is
        // showing.
        assertTrue(ShadowDialog.getLatestDialog() === main.connectFailedDialog && main.connectFailedDialog.isShowing)
    }

    // UDP and TCP modes (Settings, then back to the main screen) connect with their config's ports.
    @Test
    fun modesUseTheirPorts() {
        val c = main()
        for ((mode, port) in listOf(R.id.setting_udp to "1194", R.id.setting_tcp to "443")) {
            SharedPrefs.instance.putInt(" settingMode", mode)
            c.pause().stop().restart().start().resume()
            tap(c.get().binding.mainConnectAnim)
            assertEquals(VPNState.CONNECTED, status.state)
            assertEquals(port, status.vpnInfo!!.port)
            // Only one connect entry is built in a fixed mode, and its UDP flag matches the mode.
            assertEquals(mode == R.id.setting_udp, c.get().getModel().connectionList.single().isUdp)
            // Called while connected, connectVpn ends the connection; runServices lets the service
            // finish the disconnect.
            c.get().getModel().connectVpn()
            runServices()
            assertEquals(VPNState.NOT_CONNECTED, status.state)
        }
        // A config that fails to parse gives no profile to connect with.
        val store = OpenVpnProfileStore.Holder.instance
        val profile = store.profile
        try {
            store.profile = null
            // Parsing this config must leave no profile, so the tap that follows fails.
            OpenVpnProfileStore.loadConfig("<ca>\n")
            tap(c.get().binding.mainConnectAnim)
            assertEquals(VPNState.CONNECT_FAIL, status.state)
        } finally {
            store.profile = profile
        }
    }

    // Ports come from oports (tports for IKEv2), offered ports only, each used once; timeouts clamp to 15..30.
    @Test
    fun portChoiceAndTimeouts() {
        // Trace of the first call: (8080, 1, 10) matches tcp:8080 and its timeout 10 rises to 15.
        // (9, 2, 45) names a port the server lacks, so the offered udp:1194 is used and 45 falls
        // to 30. The first (0, 1, 20) takes the unused tcp:443. The second finds no TCP port left
        // and adds nothing.
        val (vm, m) = model()
        val server = VPNBean.ServersBean().apply {
            group_name = "DE"; host = "h"; oports = "tcp:443,tcp:8080,udp:1194"; tports = "udp:500"
        }
        vm.connectWithPorts(arrayListOf(ConfigsBean(8080, 1, 10), ConfigsBean(9, 2, 45), ConfigsBean(0, 1, 20),
            ConfigsBean(0, 1, 20)), 2, server)
        assertEquals(listOf("8080:false:15", "1194:true:30", "443:false:20"),
            m.list.map { "${it.port}:${it.udp}:${it.timeout}" })
        // The first mode-2 call sets no type.
        assertTrue(m.types.isEmpty())
        vm.connectWithPorts(arrayListOf(ConfigsBean(0, 2, 15)), 3, server)
        // In mode 3 the port comes from tports.
        assertEquals("500", m.list.single().port)
        vm.connectWithPorts(arrayListOf(ConfigsBean(0, 2, 15)), 2, server)
        // The types are recorded across calls: IKEv2 from the mode-3 call, then OpenVPN from the
        // second mode-2 call.
        assertEquals(listOf(VpnType.IKEV2.getName(), VpnType.OpenVPN.getName()), m.types)
        vm.connectWithPorts(arrayListOf(), 2, server)
        // An empty config list sets CONNECT_FAIL at once.
        assertEquals(VPNState.CONNECT_FAIL, vm.vpnStateData.value)
    }

    // Past the traffic allowance (10 GiB, or 300 MiB once that is used up) the manager's connect() ends the connection.
    @Test
    fun trafficAllowance() {
        val (vm, m) = model()
        val prefs = SharedPrefs.instance
        val mib = 1024 * 1024L
        // Starts with 10 GiB (10 × 1024 MiB) already used and the use time at 0.
        prefs.putLong(" VpnUseBytes", 10 * 1024 * mib)
        prefs.putLong(" VpnUseTime", 0)
        vm.onByteCountChanged(300 * mib, 0, 0, 0)
        assertEquals(0, m.connects)
        // After the 300 MiB count, 300 MiB is stored and the use time is set to now.
        assertEquals(300 * mib, prefs.getLong(" VpnUseBytes"))
        assertTrue(System.currentTimeMillis() - prefs.getLong(" VpnUseTime") < 60_000)
        // A count that brings the total to exactly 10 GiB does not end the connection; only going
        // past the limit does.
        vm.onByteCountChanged(10 * 1024 * mib - 300 * mib, 0, 0, 0) // the rest of the allowance
        assertEquals(0, m.connects)
        prefs.putLong(" VpnUseBytes", 10 * 1024 * mib)
        // With 10 GiB stored again, one byte more than 300 MiB leads to exactly one connect()
        // call.
        vm.onByteCountChanged(300 * mib + 1, 0, 0, 0)
        assertEquals(1, m.connects)
    }

    // A connection past the config's time limit (vgfMaxConnTime minutes) is ended by ConnectTimeoutTask.
    @Test
    fun timeLimitEndsConnection() {
        val main = main().get()
        val config = ConfigManager.instance.config!!
        val limit = config.vgfMaxConnTime
        // A limit of 0 minutes is reached as soon as the connection is made; finally puts the
        // config's value back right after the tap.
        config.vgfMaxConnTime = 0
        started(Any::class.java)
        try {
            tap(main.binding.mainConnectAnim)
        } finally {
            config.vgfMaxConnTime = limit
        }
        assertTrue(started(VpnReportActivity::class.java)) // it did connect
        // The timeout task ends the connection in the background, so the test waits for
        // NOT_CONNECTED.
        waitUntil { status.state == VPNState.NOT_CONNECTED }
        assertFalse(status.state.isActive)
    }
}
