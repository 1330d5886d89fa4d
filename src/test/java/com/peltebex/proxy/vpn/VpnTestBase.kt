/*
 * Base of the VPN screen tests. Before each test it turns the guide off and sets the auto
 * connection mode. ready() brings config, server list, pings and profile to the state that the
 * splash leaves, and main() launches the main screen on top of that. Each controller passed to
 * keep() is torn down after the test in reverse order, and a main screen whose VPN state is still
 * active is first disconnected through its model. tap() runs pending services after each click.
 * started() checks the application's queue of started activities and empties it.
 */
package com.peltebex.proxy.vpn

import android.app.Activity
import android.view.View
import app.config.ConfigManager
import app.core.SharedPrefs
import app.vpn.status.StatusDispatcher
import com.peltebex.proxy.AppTest
import com.peltebex.proxy.R
import com.peltebex.proxy.tools.VpnListUtils
import com.peltebex.proxy.ui.MainActivity
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import vpn.openvpn.OpenVpnProfileStore

/** The main screen as the splash leaves it, ended disconnected and destroyed after each test. */
abstract class VpnTestBase : AppTest() {
    private val screens = ArrayList<ActivityController<out Activity>>()

    @Before
    fun defaults() {
        SharedPrefs.instance.putBoolean(" show_guide", false)
        SharedPrefs.instance.putInt(" settingMode", R.id.setting_auto)
    }

    @After
    fun close() {
        // Reverse order destroys the newest screens first, so those started last go before the
        // screens that started them.
        screens.reversed().forEach {
            val a = it.get()
            if (a is MainActivity && StatusDispatcher.getInstance().state.isActive) {
                a.getModel().connectVpn()
                runServices()
            }
            it.pause().stop().destroy()
        }
    }

    /** As the app stands after its start: config and server list fetched (pings uploaded), certificate applied, fast server linked. */
    fun ready() {
        val config = ConfigManager.instance
        val list = VpnListUtils.get()
        val old = config.remoteConfig
        val pings = api.pings().size
        // resetConfigTime is zeroed before the fetch, and the wait below accepts only a
        // remoteConfig object other than the one held before.
        SharedPrefs.instance.putLong("resetConfigTime", 0)
        config.fetchConfig(app)
        list.getList(app)
        waitUntil {
            // All four must hold together: a new config, at least one more ping upload than
            // before, a fast server, and an OpenVPN profile.
            config.remoteConfig.let { it != null && it !== old } && api.pings().size > pings &&
                list.getFast() != null && OpenVpnProfileStore.Holder.instance.profile != null
        }
        list.setLink(null, false)
    }

    fun main(): ActivityController<MainActivity> = ready().let { keep(launch(MainActivity::class.java)) }

    fun <T : Activity> keep(c: ActivityController<T>) = c.also { screens += it }

    fun tap(v: View) {
        v.performClick()
        runServices()
    }

    /** Clicks the newest dialog's confirm button. */
    fun confirm() = tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commit))

    /** Whether [cls] is among the activities started since the last call. */
    fun started(cls: Class<*>): Boolean {
        var found = false
        while (true) {
            // The loop runs until nextStartedActivity gives null, so every call empties the queue
            // even after a match. That is why started(Any::class.java) serves only to empty it.
            val i = shadowOf(app).nextStartedActivity ?: return found
            if (i.component?.className == cls.name) found = true
        }
    }
}
