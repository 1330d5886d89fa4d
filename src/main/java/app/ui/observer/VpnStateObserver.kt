/*
 * Drives MainActivity's UI from VPN state changes. CONNECTED plays the connect animation and
 * either shows the AD_CONNECT full-screen ad or opens VpnReportActivity. It also refreshes the IP
 * location, schedules ConnectTimeoutTask after the maximum connect time and logs success.
 * CONNECTING plays the waiting animation. CONNECT_FAIL either retries the next connect mode or
 * logs the failure and shows a dialog. Every other state refreshes the location, cancels the
 * reconnectTimer set on CONNECTED, shows the disconnected UI and may reconnect automatically.
 */
package app.ui.observer

import android.content.Intent
import android.os.SystemClock
import androidx.lifecycle.Observer
import app.config.ConfigManager
import app.core.AnalyticsTracker
import app.viewmodel.ConnectTimeoutTask
import app.vpn.status.StatusDispatcher
import com.tortarex.AdUtils
import com.module.vpncore.base.VPN
import com.peltebex.proxy.ui.MainActivity
import com.peltebex.proxy.ui.VpnReportActivity
import java.util.Timer

class VpnStateObserver(private val activity: MainActivity) : Observer<VPN.VPNState> {
    override fun onChanged(vpnState: VPN.VPNState) {
        activity.showConnectedTime(vpnState.isConnected)
        when (vpnState) {
            VPN.VPNState.CONNECTED -> {
                activity.playConnectAnim(true, "connect.json")
                val curTime = SystemClock.elapsedRealtime()
                val binding = activity.binding
                val timer = binding.timer
                val base = timer.base
                // Milliseconds since the timer's base on the elapsedRealtime clock. With base 10
                // 000 and now 10 150, elapsed is 150, which is under the 200 ms needed to show the
                // ad.
                val elapsed = curTime - base
                if (AdUtils.instance.canShowFullAd("AD_CONNECT") && elapsed < 200) {
                    AdUtils.instance.closeClz = VpnReportActivity::class.java
                    AdUtils.instance.setIntCloseActivity(activity, false)
                    // The third argument is true only when connected and the connect agent is not
                    // to be shown.
                    AdUtils.instance.showAd(
                        "AD_CONNECT",
                        activity,
                        StatusDispatcher.getInstance().curVpnState.isConnected && !ConfigManager.instance.shouldShowConnAgent()
                    )
                } else {
                    // AD_CONNECT is preloaded when not connected, or when connected with the
                    // connect agent on. When connected with the agent off, no preload happens.
                    if (StatusDispatcher.getInstance().curVpnState.isConnected) {
                        if (ConfigManager.instance.shouldShowConnAgent()) {
                            AdUtils.instance.loadAd("AD_CONNECT", activity, true)
                        }
                    } else {
                        AdUtils.instance.loadAd("AD_CONNECT", activity, true)
                    }
                    // The report opens directly only on this no-ad path. On the ad path, closeClz
                    // names VpnReportActivity for AdUtils instead.
                    activity.startActivity(Intent(activity, VpnReportActivity::class.java))
                }
                MainActivity.fetchIpLocation(activity)
                val viewModel = activity.getModel()
                val vmTask = ConnectTimeoutTask(viewModel)
                val connectTimer = Timer()
                // Kept on the view model so that a later non-connect state can cancel the pending
                // timeout.
                viewModel.reconnectTimer = connectTimer
                val config = ConfigManager.instance.config
                var delayMinutes: Int
                if (config == null) {
                    // Without config the limit defaults to 480 minutes, which is 8 h.
                    delayMinutes = 8 * 60
                } else {
                    delayMinutes = config.getVgfMaxConnTime()
                }
                // Int minutes times 60 times 1000L gives Long milliseconds, so the 480-minute
                // default becomes 28 800 000 ms.
                connectTimer.schedule(vmTask, delayMinutes * 60 * 1000L)
                val current = activity.currentServer
                // A missing current server is logged as "unknown host".
                val serverHost = current?.host ?: "unknown host"
                AnalyticsTracker.analyticsInstance.copy().putString("ip", serverHost).putString(
                    "protocol",
                    MainActivity.getModeName(activity)
                ).logEvent("Connect_click_success")
            }
            VPN.VPNState.CONNECTING -> {
                activity.playConnectAnim(false, "data.json")
            }
            VPN.VPNState.CONNECT_FAIL -> {
                val failCount = activity.getModel().autoModeData.getValue()
                // Fallback happens only when autoModeData holds exactly 0. A null or any other
                // value takes the failure path.
                val shouldFallback = failCount != null && failCount == 0
                if (shouldFallback) {
                    // With no current server, nothing is retried and no failure dialog is shown.
                    activity.currentServer?.let { server ->
                        activity.getModel().portCount = activity.getModel().portCount + 1
                        activity.tryNextConnectMode(server)
                    }
                } else {
                    val current = activity.currentServer
                    val serverHost = current?.host ?: "unknown host"
                    AnalyticsTracker.analyticsInstance.copy().putString("ip", serverHost).putString(
                        "protocol",
                        MainActivity.getModeName(activity)
                    ).logEvent("Connect_click_failure")
                    // Failure stats are uploaded before the UI switches to disconnected and the
                    // dialog appears.
                    activity.getModel().uploadStats(null, true)
                    activity.showDisconnected()
                    activity.connectFailedDialog.show()
                }
            }
            else -> {
                MainActivity.fetchIpLocation(activity)
                val timer = activity.getModel().reconnectTimer
                timer?.cancel()
                activity.showDisconnected()
                if (activity.needVpn) {
                    // needVpn is cleared before autoConnect, so a single request triggers at most
                    // one reconnect, and only once the state is not disconnecting.
                    if (!vpnState.isDisconnecting) {
                        activity.needVpn = false
                        activity.currentServer?.let { server ->
                            MainActivity.autoConnect(activity, server)
                        }
                    }
                }
            }
        }
    }
}
