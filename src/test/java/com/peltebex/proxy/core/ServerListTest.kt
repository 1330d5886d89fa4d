/*
 * Tests VpnListUtils on two paths. One is an alarm-driven run that fetches the server list,
 * reports pings, picks a fast server and fetches a new certificate. The other is the fast-pick
 * rules on a hand-made list. load stores a list as the default and then sets each server's ping,
 * and pick selects a group and returns the host that setLink chose. The pick test restores the
 * config and the stored list in finally.
 */
package com.peltebex.proxy.core

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import app.config.ConfigManager
import app.core.SharedPrefs
import com.base.bean.ConfigBean
import com.peltebex.proxy.AppTest
import com.peltebex.proxy.model.VPNBean.ServersBean
import com.peltebex.proxy.tools.AlarmVpsListReceiver
import com.peltebex.proxy.tools.VpnListUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 4: the server list, fetched by VpsListService on AlarmVpsListReceiver's alarm; and the fast-server pick. */
class ServerListTest : AppTest() {
    private val vpn = VpnListUtils.get()

    @Test
    fun alarmFetchesListPingsPicksFastUploadsAndFetchesKey() {
        ConfigManager.instance.hasLoadedConfig = false
        // ver starts at 1 and cert empty, so the wait below can see the key fetch store a
        // certificate and move the version on.
        SharedPrefs.instance.putInt("ver", 1)
        SharedPrefs.instance.editor!!.putString("cert", "").apply()
        api.clear()
        var fast: ServersBean? = null
        // The callback records the fast server the run picks.
        vpn.setFastCallBack(object : VpnListUtils.FastCallBack {
            override fun getFastFinish(fastBean: ServersBean) { fast = fastBean }
        })
        AlarmVpsListReceiver().onReceive(app, Intent())
        runServices()
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        assertTrue(alarms.any {
            shadowOf(it.operation).savedIntent.component?.className == AlarmVpsListReceiver::class.java.name
        })
        // Waits for both a ping report and a stored certificate before checking either.
        waitUntil { api.pings().isNotEmpty() && !SharedPrefs.instance.getString("cert").isNullOrEmpty() }
        assertEquals(1, api.vpsRequests().size)
        // The hosts parsed into VpnListUtils, to compare with what was pinged.
        val hosts = vpn.getVPNBean()!!.servers.map { it.host }
        // The last ping report lists the servers by IP in the same order as the parsed list.
        assertEquals(hosts, api.pings().last().getJSONArray("serversStatus").map { (it as Map<*, *>)["serverIp"] })
        assertEquals("Fast Server", fast!!.group_name)
        assertTrue(fast!!.host in hosts)
        assertEquals(2, api.keyRequests()[0].getIntValue("cert_ver"))
        // The stored version is the one the key request asked for.
        assertEquals(2, SharedPrefs.instance.getInt("ver", 1))
        // Equal free and premium selections (both none): the fast entry heads the free groups only.
        vpn.setSelectCountry("", false)
        vpn.setSelectCountry("", true)
        vpn.filtrateServer(app)
        assertEquals(listOf("Fast Server", "US", "JP", "DE", "GB"), vpn.getVPNBean()!!.serversGroup.map { it.group_name })
        assertTrue(vpn.getVPNBean()!!.proServersGroup.none { it.group_name == "Fast Server" })
    }

    /** Loads [servers] as the list (pings are taken, then overwritten with the given ones). */
    private fun load(vararg servers: Triple<String, Float, Int>) {
        val json = servers.mapIndexed { i, (group, _, os) ->
            """{"host":"127.0.0.${20 + i}","country":"${group.lowercase()}","group_name":"$group","osType":$os}"""
        }
        SharedPrefs.instance.editor!!.putString("defaultVps", "{\"servers\":[${json.joinToString(",")}]}").apply()
        vpn.getDefaultVps(app)
        vpn.getVPNBean()!!.servers.forEachIndexed { i, s -> s.ping = servers[i].second }
    }

    private fun pick(group: String?): String? {
        vpn.setLink(group, false)
        return vpn.getLink()?.host
    }

    @Test
    fun fastPickMatchesCountryKeepsPingBandThenLowestOsType() {
        val saved = ConfigManager.instance.remoteConfig
        val savedList = SharedPrefs.instance.getString("defaultVps")
        vpn.setFastCallBack(object : VpnListUtils.FastCallBack { override fun getFastFinish(fastBean: ServersBean) {} })
        try {
            // Hosts .20 to .23: three US servers with pings 100, 120 and 121 and OS types 2, 1 and
            // 0, then JP with ping 50 and OS type 0.
            load(Triple("US", 100f, 2), Triple("US", 120f, 1), Triple("US", 121f, 0), Triple("JP", 50f, 0))
            // US only; 121 is outside 20 % of 100; of 100 and 120 the lower OS type wins.
            assertEquals("127.0.0.21", pick("US"))
            // No match: all servers, JP's 50 is best and alone in its band.
            assertEquals("127.0.0.23", pick("FR"))
            // All-country mode reads the priority country from the config and matches on country.
            ConfigManager.instance.remoteConfig = ConfigBean().apply { vgfPriorityCountry = "us" }
            // The config's "us" matches the servers' lower-cased country, giving the same .21 as
            // the US pick.
            assertEquals("127.0.0.21", pick(null))
            // getFast then carries the chosen host under the group name Fast Server.
            assertEquals("Fast Server", vpn.getFast()!!.group_name)
            assertEquals("127.0.0.21", vpn.getFast()!!.host)
            // Same OS type in the band: either of the two.
            vpn.getVPNBean()!!.servers[1].osType = 2
            assertTrue(pick("US") in setOf("127.0.0.20", "127.0.0.21"))
            // No usable ping (1000 or more): a random server of the group.
            vpn.getVPNBean()!!.servers.forEach { it.ping = 9999f }
            assertTrue(pick("US") in setOf("127.0.0.20", "127.0.0.21", "127.0.0.22"))
            // A list without premium servers still groups: the premium groups are empty.
            vpn.filtrateServer(app)
            assertEquals(listOf("US", "JP"), vpn.getVPNBean()!!.serversGroup.map { it.group_name }.filter { it != "Fast Server" })
            assertTrue(vpn.getVPNBean()!!.proServersGroup.isEmpty())
        } finally {
            ConfigManager.instance.remoteConfig = saved
            SharedPrefs.instance.editor!!.putString("defaultVps", savedList).apply()
            // Leave the list that was there for other tests.
            if (!savedList.isNullOrEmpty()) { vpn.getDefaultVps(app); vpn.setLink(null, false) }
        }
    }
}
