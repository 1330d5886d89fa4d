/*
 * Tests the settings screen. Tapping UDP must save its radio id under " settingMode", and a newly
 * launched screen must show it checked. The About row must start AboutActivity. The update row
 * must toast that the app is current, and must start UpgradeActivity once the update config's
 * version is raised by one.
 */
package com.peltebex.proxy.vpn

import android.widget.RadioButton
import app.config.ConfigManager
import app.core.SharedPrefs
import com.peltebex.proxy.R
import com.peltebex.proxy.ui.AboutActivity
import com.peltebex.proxy.ui.SettingsActivity
import com.peltebex.proxy.ui.UpgradeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Job 13: the mode is saved and shown again; About; the update check opens Upgrade or says it is current. */
class SettingsTest : VpnTestBase() {
    @Test
    fun settings() {
        ready()
        val s = keep(launch(SettingsActivity::class.java)).get()
        tap(s.findViewById<RadioButton>(R.id.setting_udp))
        assertEquals(R.id.setting_udp, SharedPrefs.instance.getInt(" settingMode", 0))
        assertTrue(keep(launch(SettingsActivity::class.java)).get().findViewById<RadioButton>(R.id.setting_udp).isChecked)

        // This empties the started-activity queue, so the check below sees only what the About tap
        // starts.
        started(Any::class.java)
        tap(s.findViewById(R.id.setting_about))
        assertTrue(started(AboutActivity::class.java))

        tap(s.findViewById(R.id.setting_upData))
        assertEquals("It is the latest version", ShadowToast.getTextOfLatestToast())
        val update = ConfigManager.instance.getUpdateConfig()!!
        val version = update.version
        // The version is raised by one only for this tap, and the finally restores it for the
        // tests that follow.
        update.version = version + 1
        try {
            tap(s.findViewById(R.id.setting_upData))
        } finally {
            update.version = version
        }
        assertTrue(started(UpgradeActivity::class.java))
    }
}
