/*
 * Checks ConfigManager two ways. First, the alarm receiver starts the fetch service, which
 * schedules the next alarm and fetches the config from ApiServer. Second, the rules read from the
 * config: whether to show an ad, whether to ask for an update and how long the refresh interval
 * is. The rule test swaps in a hand-made ConfigBean.
 */
package com.peltebex.proxy.core

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import app.config.ConfigManager
import app.core.SharedPrefs
import com.base.bean.ConfigBean
import com.base.config.AlarmConfigReceiver
import com.peltebex.proxy.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 3: the remote config, fetched by ConfigService on AlarmConfigReceiver's alarm; and its rules. */
class ConfigTest : AppTest() {
    private val cm = ConfigManager.instance

    @Test
    fun alarmReceiverStartsServiceWhichReschedulesAndFetches() {
        // Clears the loaded state, the config and the last fetch time so the service started below
        // does fetch.
        cm.hasLoadedConfig = false
        cm.remoteConfig = null
        SharedPrefs.instance.putLong("resetConfigTime", 0)
        api.clear()
        AlarmConfigReceiver().onReceive(app, Intent())
        // runServices runs the service the receiver started, as the system would.
        runServices()
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        // The reschedule shows as a pending alarm whose intent targets AlarmConfigReceiver again.
        assertTrue(alarms.any {
            shadowOf(it.operation).savedIntent.component?.className == AlarmConfigReceiver::class.java.name
        })
        // The fetch time is recorded last, once the config is applied.
        waitUntil { SharedPrefs.instance.getLong("resetConfigTime") > 0 }
        assertEquals(1, api.configRequests().size)
        // The value comes from the fetched answer, so it shows the answer was applied.
        assertEquals(8, cm.remoteConfig!!.vgfLaunchLimit)
    }

    @Test
    fun showAdUpdateAndIntervalRules() {
        // The shared config is put back in finally, so other tests see the fetched one.
        val saved = cm.remoteConfig
        try {
            val cfg = ConfigBean()
            cfg.vgfNavLimit = 5
            cfg.jsonConf = ConfigBean.JsonConfBean().apply { navShowLimit = 3 }
            cm.remoteConfig = cfg
            val prefs = SharedPrefs.instance
            prefs.putInt("AdOnclick", 4).putInt("AD_SHOW", 2)
            // 4 clicks is under vgfNavLimit 5 and 2 shows is under navShowLimit 3, so an ad may
            // show. At 5 clicks, or at 3 shows, it may not.
            assertTrue(cm.shouldShowAd())
            prefs.putInt("AdOnclick", 5)
            assertFalse(cm.shouldShowAd())
            prefs.putInt("AdOnclick", 0).putInt("AD_SHOW", 3)
            assertFalse(cm.shouldShowAd())
            cfg.vgfNavLimit = 0
            cfg.jsonConf.navShowLimit = 0
            prefs.putInt("AdOnclick", 99).putInt("AD_SHOW", 99)
            // A limit of 0 means no limit, even at 99 clicks and 99 shows.
            assertTrue(cm.shouldShowAd())

            // versionCode is 1: only a newer server version asks, when forced or "Update" is on.
            assertFalse(cm.needsUpdate(app))
            val upd = ConfigBean.UpdateCfgsBean()
            cfg.updateCfgs = upd
            upd.version = 1
            prefs.putBoolean("Update", true)
            assertFalse(cm.needsUpdate(app))
            upd.version = 2
            assertTrue(cm.needsUpdate(app))
            prefs.putBoolean("Update", false)
            assertFalse(cm.needsUpdate(app))
            upd.isIsforce = true
            assertTrue(cm.needsUpdate(app))
            prefs.putBoolean("Update", true)

            // With no vgfInterval the interval is 480 minutes; set to 30 it is 30 minutes, so the
            // field counts minutes.
            assertEquals(480 * 60_000, cm.getRefreshIntervalMs())
            cfg.vgfInterval = 30
            assertEquals(30 * 60_000, cm.getRefreshIntervalMs())
        } finally {
            cm.remoteConfig = saved
        }
    }
}
