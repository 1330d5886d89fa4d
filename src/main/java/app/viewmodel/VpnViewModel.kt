/*
 * Connects the VPN and reports how connections went. connectWithPorts turns a server's port lists
 * and mode configs into ConnectConfig entries, records each one as an attempt and starts the
 * VpnManager on them. StatusDispatcher callbacks feed stateLive, and on CONNECTED uploadStats
 * sends device, server and port data. Byte-count callbacks compare traffic with an allowance and
 * call connect() once it is used up. The manager has to be set before connecting and is dropped
 * when it reports onReleased.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ads.handler.AdStatusCallback
import app.config.ConfigManager
import app.core.Placeholder
import app.core.DeviceInfo
import app.core.SharedPrefs
import app.net.AbstractCallback
import app.net.NetworkClient
import app.vpn.status.StatusDispatcher
import app.sdk.core.model.ConnectConfig
import app.vpn.ipinfo.VpnSettingsViewModel
import app.vpn.manager.VpnManager
import com.tortarex.AdUtils
import com.base.BaseViewModel
import com.base.bean.ConfigBean
import com.base.bean.NetWorkUrl
import com.module.vpncore.VpnType
import com.module.vpncore.base.VPN
import com.module.vpncore.notification.DefaultNotificationFactory
import com.peltebex.proxy.App
import com.peltebex.proxy.model.VPNBean
import com.peltebex.proxy.tools.PublicMutableLiveData
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.Timer

/**
 * 连接 vpn的核心部分
 */
class VpnViewModel : BaseViewModel(), VPN.ManagerListener, VPN.StatusListener, AdStatusCallback {

    var vpnManager: VpnManager? = null
        set(value) {
            field = value
            // The manager tells this model when it is released (onReleased).
            value?.setListener(this)
        }
    var reconnectTimer: Timer? = null
    /**
     * Taken from the VpnSettingsViewModel repository rather than created here; uploadStats reads
     * the auto mode and the server from these.
     */
    val autoModeLive: MutableLiveData<Int> = (repository as VpnSettingsViewModel).settingModeLiveData()
    val serverLive: MutableLiveData<VPNBean.ServersBean> = (repository as VpnSettingsViewModel).selectedServerLiveData()
    /**
     * Written by onStatusChanged, and set to CONNECT_FAIL by connectWithPorts when it gets no
     * configs; the read-only views below expose these.
     */
    val stateLive = PublicMutableLiveData<VPN.VPNState>()
    val adShowMutable = PublicMutableLiveData<Boolean>()

    val autoModeData: LiveData<Int> = autoModeLive
    val serverData: LiveData<VPNBean.ServersBean> = serverLive
    val vpnStateData: LiveData<VPN.VPNState> = stateLive
    val adShowData: LiveData<Boolean> = adShowMutable
    /**
     * connectWithPorts appends every config it builds, and uploadStats writes one success entry
     * per item, counting items from all calls so far.
     */
    val connectionList = ArrayList<ConnectConfig>()
    /**
     * One entry per started config, each with its own start time; reported with status 1 when
     * uploadStats runs with isFailed.
     */
    val attemptList = ArrayList<ConnectAttempt>()
    var connectStartTime: Long = 0
    /** Index of the next connect mode to try in auto mode. */
    var portCount = 0
    /**
     * Last type passed to connectWithPorts, starting at 0; switching to 3 selects IKEV2, and
     * switching away from 3 selects OpenVPN.
     */
    private var vpnType = 0

    class ConnectAttempt(var port: String, var type: Int, var connectTime: Long)

    /**
     * Both handlers are empty, so the upload result is not acted on.
     */
    class UploadCallback : AbstractCallback() {
        override fun failed(i: Long, errorMsg: String) {
        }

        override fun succeed(i: Long, json: String) {
        }
    }

    init {
        //显示广告
        adShowMutable.value = AdUtils.instance.canShowSmallAd("AD_HOME")
        // Registering and then replaying the dispatcher's current state gives stateLive a value
        // before the next status change.
        val dispatcher = StatusDispatcher.getInstance()
        dispatcher.listeners.add(this)
        onStatusChanged(dispatcher.state, dispatcher.vpnInfo)
    }

    /**
     * Any message clears the ad callback, but only "AD_HOME" shows the ad.
     */
    override fun onMessage(type: String) {
        AdUtils.instance
            .setCallBack(null)
        if (type == "AD_HOME") {
            adShowMutable.value = true
        }
    }
    
    override fun onStatusChanged(state: VPN.VPNState?, info: VPN.ConnectionInfo?) {
        stateLive.value = state
        // Only a successful connection triggers an upload here; failure reports need a call with
        // isFailed set.
        if (VPN.VPNState.CONNECTED == state) {
            uploadStats(info, false)
        }
    }
    
    override fun onByteCountChanged(bytesIn: Long, bytesOut: Long, diffIn: Long, diffOut: Long) {
        val current = ConfigManager.instance.config
        // Allowance in bytes is vgfMaxFlow gigabytes, or 10 when there is no config. For example,
        // 10 GiB with 2 GiB of stored usage leaves 8 GiB; if stored usage already reaches 10 GiB,
        // the allowance drops to 300 MiB.
        var maxUsage = (if (current != null) current.vgfMaxFlow else 10L) * 1024 * 1024 * 1024
        val prefs = SharedPrefs.instance
        val useBytes = prefs.getLong(" VpnUseBytes")
        if (maxUsage <= useBytes) {
            maxUsage = 300 * 1024 * 1024L
        } else {
            maxUsage -= useBytes
        }
        // Once bytesIn exceeds the allowance, connect() is called on the manager, if there is one.
        if (maxUsage - bytesIn < 0 && vpnManager != null) {
            vpnManager!!.connect()
        }
        // The stored usage is replaced by bytesIn, not added to.
        prefs.putLong(" VpnUseBytes", bytesIn)
        // Read by UsageStatsViewModel's daily reset of " VpnUseBytes".
        prefs.putLong(" VpnUseTime", System.currentTimeMillis())
    }

    /**
     * Called by the manager when it is released; afterwards connectVpn, onByteCountChanged and
     * ConnectTimeoutTask skip their connect calls.
     */
    override fun onReleased() {
        vpnManager = null
    }

    // A cleared model stops hearing the dispatcher, which outlives it.
    override fun onCleared() {
        StatusDispatcher.getInstance().listeners.remove(this)
    }

    override fun onFinish() {

    }
    
    /**
     * Builds the device parameter map, attaches a currentServer object and posts the map to
     * uploadState. Any Exception, including one from the JSON calls, is swallowed so a failed
     * report does not reach the caller.
     */
    fun uploadStats(connection: VPN.ConnectionInfo?, isFailed: Boolean) {
        try {
            val stats = DeviceInfo.getDeviceParams(App.Instance)
            val serverJson = JSONObject()
            serverJson.put("auto", autoModeLive.value)
            serverJson.put("pingTime", serverLive.value?.ping)
            serverJson.put("serverIp", serverLive.value?.host)
            // serverJson is stored by reference, so the portsInfo added below still ends up in
            // stats.
            stats["currentServer"] = serverJson
            stats["ip"] = DeviceInfo.ipCache
            // One entry per connectionList item, each with connection.port as port and the same time elapsed
            // since connectStartTime.
            if (connection != null) {
                val x = JSONArray()
                connectionList.forEach {
                    val info = JSONObject()
                    info.put("port", connection.port)
                    // Status 0 marks a success entry, and 1 marks a failure entry.
                    info.put("status", 0)
                    info.put("times", System.currentTimeMillis() - connectStartTime)
                    info.put("type", vpnType)
                    x.put(info)
                }
                serverJson.put("portsInfo", x)
            }
            // When connection is non-null and isFailed is true, this put replaces the success list
            // stored under the same portsInfo key.
            if (isFailed) {
                val x = JSONArray()
                attemptList.forEach {
                    val info = JSONObject()
                    info.put("port", it.port)
                    info.put("status", 1)
                    // Each attempt's elapsed time is measured from its own start time, not from
                    // connectStartTime.
                    info.put("times", System.currentTimeMillis() - it.connectTime)
                    info.put("type", it.type)
                    x.put(info)
                }
                serverJson.put("portsInfo", x)
            }
            NetworkClient.InstanceHolder.instance.post(NetWorkUrl.uploadState, stats)
            NetworkClient.InstanceHolder.instance.enqueue(UploadCallback(), null)
        } catch (ignored: Exception) {
        }
    }
    
    override fun createRepository(): Placeholder = VpnSettingsViewModel()

    fun connectVpn() {
        if (vpnManager != null) {
            vpnManager!!.connect()
        }
    }
    
    /**
     * Empty configs only post CONNECT_FAIL. Otherwise vpnManager must be set, since it is
     * dereferenced with !! for the type switch and the final start.
     */
    fun connectWithPorts(
        configs: ArrayList<ConfigBean.ConnectModesBean.ConfigsBean>,
        type: Int,
        server: VPNBean.ServersBean
    ) {
        if (configs.size == 0) {
            stateLive.value = VPN.VPNState.CONNECT_FAIL
            return
        }
        // Type 3 takes its ports from tports; every other type uses oports.
        var ports = if (type != 3) server.oports else server.tports
        if (vpnType != type) {
            // A switch between two types other than 3 calls no setVpnType; for example, going from
            // 0 to 1 leaves the manager's type as it was.
            if (type == 3) {
                vpnManager!!.setVpnType(VpnType.IKEV2.getName())
            } else if (vpnType == 3) {
                vpnManager!!.setVpnType(VpnType.OpenVPN.getName())
            }

            vpnType = type
        }
        val connectConfigs = ArrayList<ConnectConfig>()
        for (config in configs) {
            // udp is true only for config type 2; the port prefix below is chosen separately, tcp:
            // for type 1 and udp: for any other type.
            val udp = config.type == 2
            val minTimeout = 15
            var port1 = config.port.toString()
            // Clamped to 15..30, so 5 becomes 15 and 45 becomes 30; if reading config.timeout
            // throws, the value stays 15.
            var timeout = minTimeout
            try {
                timeout = config.timeout
                if (timeout < minTimeout) {
                    timeout = minTimeout
                }
                if (timeout > 30) {
                    timeout = 30
                }
            } catch (ignored: Exception) {
            }
            // For example, ports "tcp:443,udp:1194,tcp:80" with prefix tcp: gives allPorts [443,
            // 80].
            val entries = ports.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            val prefix = (if (config.type != 1) "udp:" else "tcp:")
            val allPorts: MutableList<String> = ArrayList()
            for (s in entries) {
                if (s.startsWith(prefix)) {
                    var port2 = s.replace(prefix.toRegex(), "")
                    if (port2.isNotEmpty()) {
                        port2 = port2.trim()
                        allPorts.add(port2)
                    }
                }
            }
            // With no matching entry, port1 is emptied and this config is skipped. A configured
            // port that is not in the list is swapped for a random listed one, for example 8080
            // becomes 443 or 80.
            if (allPorts.isEmpty()) {
                port1 = ""
            } else if (port1.isEmpty() || !allPorts.contains(port1)) {
                port1 = allPorts[(Math.random() * allPorts.size).toInt()]
            }
            if (port1.isEmpty()) {
                continue
            }
            // The chosen port's entry is cut from ports, leaving a bare prefix that the isNotEmpty
            // check skips for later configs; other entries that contain its digits stay.
            ports = entries.joinToString(",") {
                if (it.startsWith(prefix) && it.replace(prefix.toRegex(), "").trim() == port1) prefix else it
            }
            connectConfigs.add(
                ConnectConfig(
                    server.group_name,
                    server.host,
                    port1,
                    udp,
                    timeout
                )
            )
        }
        for (config in connectConfigs) {
            // Each attempt records the type just applied and the time just before startConnect is
            // called.
            attemptList.add(ConnectAttempt(config.port, vpnType, System.currentTimeMillis()))
        }
        DefaultNotificationFactory.serverName = server.group_name
        // Even when every config was skipped, an empty list still reaches setConnectList and
        // startConnect.
        connectionList.addAll(connectConfigs)
        vpnManager!!.setConnectList(connectConfigs)
        vpnManager!!.startConnect()
    }
}
