/*
 * Keeps the VPN server list and picks the server to connect to. A list arrives from the network
 * through getList, or from a cached or bundled JSON through getDefaultVps, and setData stores it
 * and pings every server on the "ping" pool. When the pool calls back, pickFastServer narrows the
 * free servers by country, then ping window, then osType, down to one clone, which becomes the
 * fast entry and is uploaded with the ping results. filtrateServer then builds one entry per group
 * for display, with the fast entry first in the free list, while setData and initCert apply
 * certificate data. All of this state lives in one shared instance reached through get().
 */
package com.peltebex.proxy.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import app.config.ConfigManager
import app.core.AnalyticsTracker
import app.core.AppUtils
import app.core.DeviceInfo
import app.core.SharedPrefs
import app.net.JsonCallback
import app.net.NetworkClient
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.base.bean.BaseBean
import com.base.bean.ConfigBean
import com.base.bean.NetWorkUrl
import com.peltebex.proxy.App
import com.peltebex.proxy.R
import com.peltebex.proxy.model.CertBean
import com.peltebex.proxy.model.VPNBean
import com.peltebex.proxy.model.VPNBean.ServersBean
import vpn.ikev2.Ikev2Credentials
import vpn.openvpn.OpenVpnProfileStore
import java.text.SimpleDateFormat

class VpnListUtils {

    /**
     * Group name marked as selected when filtrateServer builds the free group list; set through
     * setSelectCountry.
     */
    private var selectCountry = ""
    /**
     * Same as selectCountry, but for the premium group list.
     */
    private var selectProCountry = ""
    /**
     * True while a list fetch is in flight; getList checks and sets it, and setData and both
     * failure paths clear it.
     */
    private var isPull = false
    /**
     * Starts true and becomes false only when a list response reaches the success handler;
     * isTimeOut reports it.
     */
    private var timeOut = true

    /**
     * Server chosen for connecting. setLink clears it and pickFastServer refills it; in
     * all-country mode it is filled only while still null.
     */
    private var linkServer: VPNBean.ServersBean? = null
    private var pullCallback: PullCallback? = null
    private var fastCallBack: FastCallBack? = null
    /**
     * Last list applied by setData; null until a list is loaded from network, cache or asset.
     */
    private var vpsBean: VPNBean? = null
    /**
     * Fast entry built in all-country mode with fixed name, country, ping and flag; getGroup puts
     * it first in the free group list.
     */
    private var fastServer: VPNBean.ServersBean? = null

    // Narrows the servers by country, then by ping, then by OS type, and picks one of the rest
    private fun pickFastServer(groupBeans: List<VPNBean.ServersBean>, isAllCountry: Boolean, region: String?) {

       val fastParams = ArrayList<VPNBean.ServersBean>()
       // If the config or its field is null, toString() gives the text "null", which is not empty,
       // so the country filter below still runs.
       val selectCountry = region ?: ConfigManager.instance.config?.vgfPriorityCountry.toString()

        // 如果筛选国家不是空则筛选
        if (selectCountry.isNotEmpty()) {
            for (serverBean in groupBeans) {
                // All-country mode matches on country, otherwise on group_name. The test is
                // whether the selection text contains the name, so "US JP" matches both "US" and
                // "JP".
                val countryName: String = if (isAllCountry) serverBean.country else serverBean.group_name
                if (selectCountry.contains(countryName)) {
                    fastParams.add(serverBean)
                }
            }

            // When nothing matched, every server stays a candidate rather than leaving none.
            if (fastParams.size == 0) {
                fastParams.addAll(0, groupBeans)
            }
        }else {
            fastParams.addAll(0, groupBeans)
        }

        // One candidate is used at once and several go through the ping filter; an empty input
        // list ends in the 0 branch with nothing chosen.
        when (fastParams.size) {
            0 -> {
                // 没有最快服务器
            }
            1 -> {
                val fastTemp = fastParams[0]
                setFast(fastTemp, isAllCountry)
            }
            else -> {
                // Sorts in place by ServersBean's own ordering; filtratePing takes the first
                // element's ping as its baseline.
                fastParams.sort()
                filtratePing(fastParams, isAllCountry)
            }
        }
    }

    /**
     * Keeps servers whose ping lies between the first entry's ping and 1.2 times it, e.g. a
     * baseline of 80 keeps 80 to 96 and drops 97. A baseline of 0 or less, or of 1000 or more,
     * skips the window and picks at random among all servers.
     */
    private fun filtratePing(beans: List<VPNBean.ServersBean>, isAllCountry: Boolean) {
        val fastParams = ArrayList<VPNBean.ServersBean>()
        val minPing = beans[0].ping

        if (minPing > 0 && minPing < 1000) {
            for (bean in beans) {
                if (bean.ping >= minPing && bean.ping <= minPing * 1.2) {
                    fastParams.add(bean)
                }
            }

            if (fastParams.size == 0) {
                randomServers(beans, isAllCountry)
            }
        }else {
            randomServers(beans, isAllCountry)
        }

        // After a random pick above, fastParams is still empty, so the 0 branch ends the choice
        // here.
        when (fastParams.size) {
            0 -> {
                // 没有最快服务器
            }
            1 -> {
                val fastTemp = fastParams[0]
                setFast(fastTemp, isAllCountry)
            }
            else -> {
                filtrateOsType(fastParams, isAllCountry)
            }
        }
    }

    /**
     * Keeps the servers sharing the smallest osType value, held in maxOsType, and picks at random
     * when more than one remains; e.g. osTypes 2, 1, 1 keep the two 1s.
     */
    private fun filtrateOsType(beans: List<VPNBean.ServersBean>, isAllCountry: Boolean) {
        val fastParams = ArrayList<VPNBean.ServersBean>()
        var maxOsType = beans[0].osType

        for (bean in beans) {
            if (maxOsType > bean.osType) {
                maxOsType = bean.osType
            }
        }

        for (bean in beans) {
            if (maxOsType == bean.osType) {
                fastParams.add(bean)
            }
        }

        when (fastParams.size) {
            0 -> {
                // 没有最快服务器
            }
            1 -> {
                val fastTemp = fastParams[0]
                setFast(fastTemp, isAllCountry)
            }
            else -> randomServers(fastParams, isAllCountry)
        }
    }

    private fun randomServers(beans: List<VPNBean.ServersBean>, isAllCountry: Boolean) {
        // Math.random() is in [0, 1), so the index stays within 0..size-1; e.g. 3 servers and 0.7
        // give index 2. Callers pass at least two servers.
        val index = (beans.size * Math.random()).toInt()
        val fastTemp = beans[index]
        setFast(fastTemp, isAllCountry)
    }

    private fun setFast(fastTemp: VPNBean.ServersBean, isAllCountry: Boolean) {
        // pingFinish fires on every choice, in addition to the call in ping's pool callback.
        pullCallback?.pingFinish()
        val fastServer = fastTemp.clone() as VPNBean.ServersBean

        // All-country mode turns the choice into the "Fast Server" entry with ping 100 and the
        // fast icon, and sets it as link server only when none is set; a group choice always
        // replaces the link server.
        if (isAllCountry) {
            fastServer.group_name = "Fast Server"
            fastServer.country = "Fast"
            fastServer.ping = 100f
            fastServer.flag = BitmapFactory.decodeResource(App.Instance.resources, R.mipmap.i_faster)
            if (linkServer == null) {
                linkServer = fastServer
            }
            this.fastServer = fastServer
            fastCallBack?.getFastFinish(fastServer)
        }else {
            // The name check keeps an entry already named "Fast Server" from a flag lookup under
            // that name.
            if (fastServer.group_name != "Fast Server") fastServer.flag = getFlagImage(fastServer.group_name)
            linkServer = fastServer
        }
    }

    fun getLink(): VPNBean.ServersBean? {
        return linkServer
    }

    fun getVPNBean(): VPNBean? {
        return vpsBean
    }

    /**
     * Holds the one shared instance that get() returns.
     */
    object Holder {
        val INSTANCE = VpnListUtils()
    }
    /**
     * Returns true while the list is not usable: a fetch is running, nothing is loaded, or the
     * free server list is null.
     */
    fun isPull(): Boolean {
        // 如果正在拉取数据返回true
        if (isPull) {
            return true
        }

        if (vpsBean == null) {
            return true
        }else {
            if (vpsBean!!.servers == null) {
                return true
            }
        }
       return false
    }


    private fun setData(data: VPNBean) {
        // Only the first list ever applied triggers succeed(), because isDefaultVps is true only
        // while vpsBean was null; later lists replace it silently.
        val isDefaultVps = vpsBean == null
        vpsBean = data
        if (isDefaultVps) pullCallback?.succeed()
        vpsBean?.let {
            // Every applied list is pinged again, so each one gets fresh ping values and a new
            // fast choice.
            ping(it)
        }

        isPull = false
        // Certificate data is requested on the "cert" pool only when the list names a non-empty
        // cert_url.
        data.cert_url?.let {
            if (it.isNotEmpty()) {
                ThreadPoolManager.instance.addTask("cert") {
                    setCert(data.cert_url, data.cert_ver)
                }
            }
        }
    }

    fun setSelectCountry(country: String, isPremium: Boolean) {
        if (isPremium) {
            selectProCountry = country
        } else {
            selectCountry = country
        }
    }

    // Fetches the certificate data when the given version is newer than the stored one
    private fun setCert(url: String, certVer: Int) {
        // The stored version defaults to 1, so cert_ver 1 or lower sends no request; e.g. stored 3
        // and cert_ver 4 fetches.
        val storedVer = SharedPrefs.instance.getInt("ver", 1)
        if (certVer > storedVer) {
            val networkClient = NetworkClient.InstanceHolder.instance
            // The device parameters are sent with cert_ver added.
            networkClient.post(url, DeviceInfo.getDeviceParams(App.Instance).also { it["cert_ver"] = certVer })
            networkClient.enqueue(object : JsonCallback<CertBean>(CertBean::class.java) {
                    override fun succeed(useTime: Long, date: CertBean) {
                        val sharedPrefs = SharedPrefs.instance
                        try {
                            // The new version is saved before the credentials and profiles are
                            // applied.
                            sharedPrefs.putInt("ver", certVer)
                            Ikev2Credentials.username = date.username
                            Ikev2Credentials.password = date.password
                            Ikev2Credentials.remoteId = date.remoteId
                            Ikev2Credentials.installCertificate(date.strongswan)
                            OpenVpnProfileStore.loadConfig(date.ovpn)
                        } catch (e: Exception) {
                            // Any exception while applying the data runs App's
                            // startBackgroundInit.
                            App.Instance.startBackgroundInit()
                        }
                    }

                    override fun failed(useTime: Long, errorMsg: String) {}
                }, "cert")
        }
    }


    /**
     * Without a list this starts a fetch instead; otherwise it rebuilds both group lists from the
     * current servers and selected names.
     */
    fun filtrateServer(context: Context) {
        if (vpsBean == null) {
            getList(context)
        } else {
            vpsBean?.serversGroup = getGroup(vpsBean!!.servers, selectCountry)
            vpsBean?.proServersGroup = getGroup(vpsBean!!.pro_servers, selectProCountry)
        }
    }

    /**
     * Collapses servers to one per group_name, keeping the lowest ping, with ties keeping the
     * first seen; e.g. pings 120 then 90 in one group keep the 90 server. Every input server's
     * select is reset first, and null or empty input gives an empty list.
     */
    private fun getGroup(beanList: List<ServersBean>?, selectCountry: String, ifLink: Boolean = false): List<ServersBean> {

        return if (!beanList.isNullOrEmpty()) {
            val countryGroup = ArrayList<ServersBean>()
            val customMap = mutableMapOf<String?, ServersBean>()

            var isSelectGroup = false
            for (bean in beanList) {

                bean.select = false
                if (customMap.containsKey(bean.group_name)) {
                    val customBean = customMap[bean.group_name]
                    if (customBean != null && customBean.ping > bean.ping) {
                        customMap[bean.group_name] = bean
                    }
                } else {
                    customMap[bean.group_name] = bean
                }
            }

            for (customBean in customMap.values) {
                // Exact match here, unlike the contains test in pickFastServer; flags are reloaded
                // on every call.
                val select = customBean.group_name == selectCountry
                if (select) isSelectGroup = true
                customBean.select = select
                customBean.flag = getFlagImage(customBean.group_name)
            }

            // The fast entry is added only to the free list's groups. It is marked selected only
            // when no group matched.
            if (fastServer != null && beanList === vpsBean?.servers) {
                // 加入最快服务器
                fastServer?.select = !isSelectGroup
                countryGroup.add(fastServer!!)
            }

            // mutableMapOf keeps insertion order, so groups appear in the order their group_name
            // first occurs.
            countryGroup.addAll(customMap.values)
            countryGroup
        } else {
            emptyList()
        }
    }

    // 开始拉取
    fun getList(context: Context) {
        // This flag blocks a second concurrent fetch. It is cleared in setData, or when the fetch or
        // applying its data fails.
        if (!isPull) this.isPull = true
        else return
        val networkClient = NetworkClient.InstanceHolder.instance
        networkClient.post(NetWorkUrl.getVpsList, DeviceInfo.getDeviceParams(context))
        networkClient.enqueue(object : JsonCallback<VPNBean>(VPNBean::class.java) {
                override fun succeed(useTime: Long, date: VPNBean) {
                    try {
                        // timeOut turns false as soon as a response arrives, even if applying it
                        // then throws.
                        timeOut = false
                        setData(date)
                        val tracker = AnalyticsTracker.analyticsInstance
                        // Logs the difference between now and useTime, formatted as minutes and
                        // seconds.
                        tracker.putString("api_Duration_Time", SimpleDateFormat("mm-ss").format(System.currentTimeMillis() - useTime))
                        tracker.putString("api_Request_Result", "succeed")
                        tracker.putString("api_Request_Msg", "succeed")
                        tracker.logEvent("api_Event_Vps")

                    } catch (e: Exception) {
                        // A list that fails to apply is reported like a network failure and
                        // releases the fetch lock.
                        pullCallback?.failed()
                        isPull = false
                        val failReason = e.message ?: "unknown error"

                        val tracker = AnalyticsTracker.analyticsInstance
                        tracker.putString("api_Duration_Time", SimpleDateFormat("mm-ss").format(System.currentTimeMillis() - useTime))
                        tracker.putString("api_Request_Result", "failed")
                        tracker.putString("api_Request_Msg", failReason)
                        tracker.logEvent("api_Event_Vps")
                    }
                }

                override fun failed(useTime: Long, errorMsg: String) {
                    pullCallback?.failed()
                    isPull = false

                    val tracker = AnalyticsTracker.analyticsInstance
                    tracker.putString("api_Duration_Time", SimpleDateFormat("mm-ss").format(System.currentTimeMillis() - useTime))
                    tracker.putString("api_Request_Result", "failed")
                    tracker.putString("api_Request_Msg", errorMsg)
                    tracker.logEvent("api_Event_Vps")
                }
            }, "defaultVps")
    }


    /**
     * Pro and free servers are both pinged on the shared "ping" pool, but only the free list
     * drives the fast choice and the upload.
     */
    private fun ping(servers: VPNBean) {
        if (servers.pro_servers != null && servers.pro_servers.isNotEmpty())
            startPing(servers.pro_servers)

        if (servers.servers != null && servers.servers.isNotEmpty())
            startPing(servers.servers)

        // With no free list no pool callback is registered and pingFinish is reported at once; an
        // empty but non-null list still registers it, and pickFastServer then finds no candidate.
        if (servers.servers == null)  {
            pullCallback?.pingFinish()
        } else {
            ThreadPoolManager.instance.callback("ping", object : ThreadPoolManager.ThreadPoolCallBack {
                override fun finish() {
                    pickFastServer(servers.servers, true, null)
                    pullCallback?.pingFinish()
                    // The pool is exited after the fast choice.
                    ThreadPoolManager.instance.exitThreadPool("ping")
                    uploadPings(servers)
                }
            })
        }

    }

    private fun startPing(list: List<ServersBean>) {
        for (server in list) {
            ThreadPoolManager.instance.addTask( "ping") {
                // Each task writes its result straight into its server object in the list.
                server.ping = PingUtil.ping(server.host)
            }
        }
    }

    interface PullCallback {
        fun succeed()
        fun failed()
        fun pingFinish()
    }

    interface FastCallBack {
        fun getFastFinish(fastBean: ServersBean)
    }


    fun getFast(): ServersBean? {
        return fastServer
    }

    /**
     * Builds a fixed list per connectType: 1 gives two equal entries, 2 gives two entries
     * differing only in the first argument (443 and 0), 3 gives one entry, and any other value
     * gives an empty list.
     */
    fun getVpnLinkModel(connectType: Int): java.util.ArrayList<ConfigBean.ConnectModesBean.ConfigsBean> {
        val configs = java.util.ArrayList<ConfigBean.ConnectModesBean.ConfigsBean>()

        when (connectType) {
            1 -> {

                val openvpn = ConfigBean.ConnectModesBean.ConfigsBean(
                    0, 2, 15
                )
                val openvpn2 = ConfigBean.ConnectModesBean.ConfigsBean(
                    0, 2, 15
                )
                configs.add(openvpn)
                configs.add(openvpn2)
            }
            2 -> {
                val ikev2Tcp =
                    ConfigBean.ConnectModesBean.ConfigsBean(
                        443, 1, 15
                    )
                val ikev2Udp =
                    ConfigBean.ConnectModesBean.ConfigsBean(
                        0, 1, 15
                    )

                configs.add(ikev2Tcp)
                configs.add(ikev2Udp)
            }
            3 -> {
                val wg = ConfigBean.ConnectModesBean.ConfigsBean(
                    0, 2, 15
                )
                configs.add(wg)
            }

        }

        return configs
    }

    /**
     * Sends ping, host and load for the free servers only; both callbacks ignore the response.
     */
    fun uploadPings(vpnBean: VPNBean) {
        val pingParams = DeviceInfo.getDeviceParams(App.Instance)
        val serversStatus = JSONArray()
        getServersStatus(vpnBean.servers, serversStatus)
        pingParams["serversStatus"] = serversStatus

        val callback: JsonCallback<BaseBean> = object : JsonCallback<BaseBean>(BaseBean::class.java) {

            override fun succeed(useTime: Long, date: BaseBean) {}

            override fun failed(useTime: Long, errorMsg: String) {}

        }
        val networkClient = NetworkClient.InstanceHolder.instance
        networkClient.post(NetWorkUrl.uploadPing, pingParams)
        networkClient.enqueue(callback, null)
    }

    /**
     * Appends to the given array rather than returning one, one object with pingTime, serverIp and
     * usage per server.
     */
    private fun getServersStatus(
        servers: List<ServersBean>,
        serversStatus: JSONArray
    ) {
        for (serversBean in servers) {
            val serverStatus = JSONObject()
            serverStatus["pingTime"] = serversBean.ping
            serverStatus["serverIp"] = serversBean.host
            serverStatus["usage"] = serversBean.load
            serversStatus.add(serverStatus)
        }
    }

    fun initCert(context: Context) {
        // Preferences are initialized here in case nothing else has set them up yet.
        if (SharedPrefs.instance.preferences == null) SharedPrefs.instance.init(context)
        var certJson = SharedPrefs.instance.getString("cert")
        // Falls back to the bundled, decrypted cert.json when nothing is stored under "cert".
        if (certJson.isNullOrEmpty()) {
            certJson = AppUtils.readAssetDecrypted(context, "cert.json")
        }
        val bean = JSON.parseObject(certJson, CertBean::class.java)
        // Each field is applied only when present and non-empty, so a partial record leaves the
        // other values as they were.
        if (bean != null) {
        if (bean.username != null && bean.username.isNotEmpty()) Ikev2Credentials.username = bean.username
        if (bean.password != null && bean.password.isNotEmpty()) Ikev2Credentials.password = bean.password
        if (bean.remoteId != null && bean.remoteId.isNotEmpty()) Ikev2Credentials.remoteId = bean.remoteId
        if (bean.ovpn != null && bean.ovpn.isNotEmpty()) OpenVpnProfileStore.loadConfig(bean.ovpn)
        if (bean.strongswan != null && bean.strongswan.isNotEmpty()) Ikev2Credentials.installCertificate(bean.strongswan)
     }
  }

    /**
     * Only the first word of the name picks the file, e.g. "United States" loads flag/United.webp;
     * a missing or unreadable asset returns null.
     */
    private fun getFlagImage(countryName: String): Bitmap? {
        var flagBitmap: Bitmap? = null

                // 获取国家标志图标
                val singleCountryName = countryName.split(" ").toTypedArray()
                try {
                    App.Instance.assets.open("flag/" + singleCountryName[0] + ".webp").use { `in` ->
                        flagBitmap = BitmapFactory.decodeStream(`in`)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }


        return flagBitmap
    }

    fun setFastCallBack(fastCallBack: FastCallBack) {
        this.fastCallBack = fastCallBack
    }

    fun setLink(groupName: String?, isPremium: Boolean) {
        // Clearing it first means that in all-country mode the new fast entry also becomes the
        // link server.
        linkServer = null
        if (!isPremium) {
             // A null groupName means all-country mode with the configured priority country.
             // Otherwise the given group is used.
             vpsBean?.servers?.let { pickFastServer(it, groupName == null, groupName) }
        }else {
           // Premium always matches by group_name; a null groupName falls back to the configured
           // priority country.
           vpsBean?.pro_servers?.let { pickFastServer(it, false, groupName) }
        }
    }

    fun setCallBack(pullCallback: PullCallback?) {
        this.pullCallback = pullCallback
    }

    fun isTimeOut(): Boolean {
        return timeOut
    }

    /**
     * Uses the list cached under "defaultVps", or else the bundled services.json, and reports
     * failed() if parsing or applying throws. Applying it starts pings as for a network list.
     */
    fun getDefaultVps(context: Context) {
        var defaultVps = SharedPrefs.instance.getString("defaultVps")
        if (TextUtils.isEmpty(defaultVps)) {
            defaultVps = AppUtils.readAssetDecrypted(context,"services.json")
        }
        try {
            val bean = JSON.parseObject(defaultVps, VPNBean::class.java)
            setData(bean)
        }catch (e: Exception) {
            pullCallback?.failed()
        }

    }


    companion object {
        fun get(): VpnListUtils {
            return Holder.INSTANCE
        }
    }
}
