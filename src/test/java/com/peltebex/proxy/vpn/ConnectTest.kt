/*
 * Connects and disconnects through the main screen's knob, in auto mode and in IKEv2 mode from the
 * settings. For each, it checks the host and port in the shared StatusDispatcher and that the
 * report screen opens. A third test loads a connect ad and checks that it is shown and replaced.
 * It then checks that the timer counts from `status.connectedAt`, and that a second main screen
 * shares that moment without opening a second report. Each disconnect is a tap followed by
 * confirm().
 */
package com.peltebex.proxy.vpn

import android.os.SystemClock
import android.text.format.DateUtils
import android.view.ViewRootImpl
import app.config.ConfigManager
import app.core.SharedPrefs
import app.vpn.status.StatusDispatcher
import com.module.vpncore.base.VPN.VPNState
import com.peltebex.proxy.R
import com.peltebex.proxy.ui.MainActivity
import com.peltebex.proxy.ui.VpnReportActivity
import com.tortarex.AdUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 6: the knob connects to the server the list picked, the report opens, tap + confirm ends it. */
class ConnectTest : VpnTestBase() {
    private val status get() = StatusDispatcher.getInstance()

    /**
     * The server picked by the list is read before the tap, and the connection is checked against
     * its host.
     */
    private fun connectAndDisconnect(ports: List<String>) {
        val main = main().get()
        val server = main.currentServer!!
        started(Any::class.java)
        tap(main.binding.mainConnectAnim)
        assertEquals(VPNState.CONNECTED, status.state)
        assertEquals(server.host, status.vpnInfo!!.host)
        // The actual port is passed as the assertion message, so a failure shows which port was
        // used.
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
        // Stores the IKEv2 mode before the main screen is built, so the screen reads it; IKEv2 may
        // use either 500 or 4500.
        SharedPrefs.instance.putInt(" settingMode", R.id.setting_ikev2)
        connectAndDisconnect(listOf("500", "4500"))
    }

    // Connected, the timer counts from the connection and a loaded connect ad shows before the report; a
    // disconnect sets the timer back to 00:00.
    @Test
    fun timerAndConnectAd() {
        val main = main().get()
        (main.window.decorView.parent as ViewRootImpl).dispatchAppVisibility(true) // as the window manager does
        val ads = AdUtils.instance
        // Gives the ad manager the config's ad settings and loads the connect ad; idle lets the
        // load complete before the ad is read from the pool.
        ads.setData(ArrayList(ConfigManager.instance.config!!.adCfgs))
        ads.loadAd("AD_CONNECT", main, true)
        idle()
        val ad = ads.adPoolManage.adSet["AD_CONNECT"]!!
        started(Any::class.java)
        tap(main.binding.mainConnectAnim)
        assertNotSame(ad, ads.adPoolManage.adSet["AD_CONNECT"]) // shown, and loaded again
        assertTrue(started(VpnReportActivity::class.java))
        val timer = main.binding.timer
        // Runs the clock 65 seconds forward, so the timer has passed a minute.
        idle(65_000)
        val since = (SystemClock.elapsedRealtime() - status.connectedAt) / 1000
        assertTrue(since >= 65)
        // It ticks once a second.
        assertTrue(timer.text.toString() in listOf(since - 1, since).map { DateUtils.formatElapsedTime(it) })
        // A main screen built while connected counts from the same moment and opens no second report.
        assertEquals(status.connectedAt, keep(launch(MainActivity::class.java)).get().binding.timer.base)
        assertFalse(started(VpnReportActivity::class.java))
        tap(main.binding.mainConnectAnim)
        confirm()
        // After the disconnect is confirmed, the timer shows 00:00 again.
        assertEquals("00:00", timer.text.toString())
    }
}
