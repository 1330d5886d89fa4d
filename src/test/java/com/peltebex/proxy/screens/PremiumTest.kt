/*
 * Covers the paid side of the app. The billing screen shows prices, and none of its purchase flows
 * make the account premium. The app filter screen lists the installed apps and saves the selection
 * to the app_filter preferences when it is destroyed. The upgrade prompt either exits the process
 * or just closes, depending on the remote config's force flag. The `exits` helper installs a
 * SecurityManager that turns System.exit into an exception, so an exit can be observed without
 * ending the test JVM. The upgrade test swaps ConfigManager's remote config and restores it in
 * finally.
 */
package com.peltebex.proxy.screens

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.KeyEvent
import android.widget.TextView
import app.config.ConfigManager
import app.core.AppState
import app.core.DeviceInfo
import com.alibaba.fastjson.JSON
import com.base.bean.ConfigBean
import com.fenrizo.billing.BillingActivity
import com.fenrizo.billing.GuideActivity
import com.peltebex.proxy.AppTest
import com.peltebex.proxy.R
import com.peltebex.proxy.ui.ProxyActivity
import com.peltebex.proxy.ui.UpgradeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.security.Permission

/** Jobs 16, 17 and 18: premium, select apps and the upgrade prompt. */
class PremiumTest : AppTest() {
    @Test
    fun premium() {
        // The flag is turned off before the billing screen is built.
        DeviceInfo.debugFlag = false
        val billing = launch(BillingActivity::class.java).get()
        idle()
        // Prices are read in the order year, then month.
        assertEquals(listOf("$59.99", "$9.99"), listOf(R.id.year_perice, R.id.month_perice)
            .map { billing.findViewById<TextView>(it).text.toString() })
        // The store stand-in never takes payment: every flow leaves the app unpaid.
        for (id in listOf(R.id.premium_free_year, R.id.premium_year, R.id.premium_month)) {
            billing.findViewById<android.view.View>(id).performClick()
            // Each tap is followed by idle time, so the flow it starts can run before the next
            // one.
            idle()
        }
        launch(GuideActivity::class.java).get().findViewById<android.view.View>(R.id.guide_commit).performClick()
        idle()
        // After all three paid flows and the guide's commit button, the account is still not
        // premium.
        assertFalse(AppState.isPremium)
    }

    @Test
    fun selectApps() {
        // Two packages are installed with plain labels, so the screen lists known apps and nothing
        // else.
        val pm = shadowOf(app.packageManager)
        for ((name, label) in listOf("com.example.mail" to "Mail", "com.example.maps" to "Maps")) {
            pm.installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name; nonLocalizedLabel = label }
            })
        }
        val prefs = app.getSharedPreferences("app_filter", 0)
        // commit() clears the file synchronously, so the first launch sees no saved choice.
        prefs.edit().clear().commit()
        var screen = launch(ProxyActivity::class.java)
        var proxy = screen.get()
        // Nothing saved yet: every installed app is listed and selected.
        assertEquals(listOf("Mail", "Maps"), proxy.adapter.appProxyInfos.map { it.packName }.sorted())
        assertTrue(proxy.binding.proxyAll.isChecked)
        val mail = proxy.adapter.appProxyInfos.indexOfFirst { it.packName == "Mail" }
        // Tapping the Mail row deselects it, and the select-all switch turns off because not every
        // app is selected any more.
        proxy.binding.proxyList.findViewHolderForAdapterPosition(mail)!!.itemView.performClick()
        assertFalse(proxy.binding.proxyAll.isChecked)
        screen.pause().stop().destroy()
        // The choice is read only after destroy; at that point Maps alone is allowed.
        assertEquals(setOf("com.example.maps"), prefs.getStringSet("allow_apps", null))
        // Shown again as saved; select all takes every app.
        screen = launch(ProxyActivity::class.java)
        proxy = screen.get()
        // Sorted by label, this is Mail then Maps, so the second launch shows the saved choice:
        // Mail off, Maps on.
        assertEquals(listOf(false, true), proxy.adapter.appProxyInfos.sortedBy { it.packName }.map { it.isSelect })
        // Select all takes both apps, and the saved set lists both package names after the screen
        // is destroyed.
        proxy.binding.proxyAll.performClick()
        screen.pause().stop().destroy()
        assertEquals(setOf("com.example.mail", "com.example.maps"), prefs.getStringSet("allow_apps", null))
    }

    /** Runs [block]; true if it exited the app. The exit (System.exit) is refused so the test JVM lives on. */
    @Suppress("DEPRECATION", "removal")
    private fun exits(block: () -> Unit): Boolean {
        // Both checkPermission overrides allow everything, so only an exit is stopped; checkExit
        // puts the status into the message.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            block()
            return false
        } catch (e: SecurityException) {
            // True only for status 0; a different status or any other SecurityException counts as
            // no exit.
            return e.message == "exit 0"
        } finally {
            // The manager is removed in finally, so later code in the JVM can exit normally.
            System.setSecurityManager(null)
        }
    }

    @Test
    fun upgrade() {
        val manager = ConfigManager.instance
        // The current remote config is kept and restored in finally, so other tests see it
        // unchanged.
        val saved = manager.remoteConfig
        try {
            // Force is on, with version 9 for this package; the prompt shows the message field as
            // its content.
            manager.remoteConfig = JSON.parseObject("""{"jsonConf":{},"updateCfgs":{"isforce":true,"version":9,
                "packageName":"com.peltebex.proxy","title":"New version","message":"Please update"}}""", ConfigBean::class.java)
            val forced = launch(UpgradeActivity::class.java).get()
            assertEquals("Please update", forced.findViewById<TextView>(R.id.dialog_content).text.toString())
            // Forced: cancel and back both exit the app, closing its screens.
            assertTrue(exits { forced.findViewById<TextView>(R.id.dialog_cancel).performClick() })
            // Cancel also finishes the prompt activity.
            assertTrue(forced.isFinishing)
            assertTrue(exits { forced.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)) })
            // Not forced: cancel just closes the prompt, and back does not exit.
            manager.remoteConfig!!.updateCfgs.isIsforce = false
            val optional = launch(UpgradeActivity::class.java).get()
            // Cancel and back run in one block; an exit with status 0 from either would make this
            // true.
            assertFalse(exits {
                optional.findViewById<TextView>(R.id.dialog_cancel).performClick()
                optional.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            })
            assertTrue(optional.isFinishing)
        } finally {
            manager.remoteConfig = saved
        }
    }
}
