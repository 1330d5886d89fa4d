/*
 * Robolectric tests of the main screen, built on VpnTestBase. mainScreen turns the guide flag on,
 * launches the main screen and checks that the guide starts on the first launch but not on a
 * second one. It then checks that the fast server is shown, opens the drawer, taps each menu row
 * and screen button, checks which activity each tap starts, and finds the share intent.
 * homeAdPlacement runs the screen once with banAdTop off and once with it on. Each pass loads the
 * home ad, checks that the five main parts fit the window without overlapping and in the right
 * order, and connects with the knob.
 */
package com.peltebex.proxy.vpn

import android.content.Intent
import android.graphics.Rect
import androidx.core.view.GravityCompat
import app.config.ConfigManager
import app.core.SharedPrefs
import app.vpn.status.StatusDispatcher
import com.fenrizo.billing.BillingActivity
import com.fenrizo.billing.GuideActivity
import com.module.vpncore.base.VPN.VPNState
import com.peltebex.proxy.tools.VpnListUtils
import com.peltebex.proxy.ui.AboutActivity
import com.peltebex.proxy.ui.AccountActivity
import com.peltebex.proxy.ui.FQAActivity
import com.peltebex.proxy.ui.FeedbackActivity
import com.peltebex.proxy.ui.LocationActivity
import com.peltebex.proxy.ui.ProxyActivity
import com.peltebex.proxy.ui.SettingsActivity
import com.peltebex.proxy.ui.vps.VPNListActivity
import com.tortarex.AdUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 5: the main screen shows the fast server, its menu and buttons open their screens, the guide shows once. */
class MainScreenTest : VpnTestBase() {
    @Test
    fun mainScreen() {
        // defaults() turned the flag off before this test, so this launch is the only one that
        // should open the guide. started() empties the started-activity queue, so the check after
        // the two launches below sees only the starts those launches cause.
        SharedPrefs.instance.putBoolean(" show_guide", true)
        val main = main().get()
        assertTrue(started(GuideActivity::class.java))
        keep(launch(GuideActivity::class.java))
        // If the guide flag were not used up by the first showing, this second main screen would
        // start the guide again and the assertFalse below would fail.
        keep(launch(com.peltebex.proxy.ui.MainActivity::class.java))
        assertFalse(started(GuideActivity::class.java))

        assertEquals("Fast Server", main.binding.mainCountry.text.toString())
        // Hosts are compared rather than the objects, since the current server and the fast entry
        // from VpnListUtils need not be the same instance.
        assertEquals(VpnListUtils.get().getFast()!!.host, main.currentServer!!.host)

        val b = main.binding
        tap(b.mainMenuIcon)
        repeat(40) { idle(16); b.drawer.computeScroll() } // the slide runs on draw passes
        assertTrue(b.drawer.isDrawerOpen(GravityCompat.START))
        val m = b.menu
        // Each pair is a view and the activity its tap must start. The fqa, location and
        // mainChange buttons belong to the main binding, not to the drawer menu. tap() runs
        // pending services and started() empties the queue, so each check sees only the start
        // caused by its own tap.
        for ((view, screen) in listOf(m.menuAbout to AboutActivity::class.java, m.menuProxy to ProxyActivity::class.java,
            m.menuAccount to AccountActivity::class.java, m.menuPremium to BillingActivity::class.java,
            m.menuSetting to SettingsActivity::class.java, m.menuFeedback to FeedbackActivity::class.java,
            b.fqa to FQAActivity::class.java, b.location to LocationActivity::class.java,
            b.mainChange to VPNListActivity::class.java)) {
            tap(view)
            // The simple name is the assert message, so a failure names the screen that did not
            // open.
            assertTrue(screen.simpleName, started(screen))
        }
        tap(m.menuShare)
        // The share tap may start a chooser that carries the real intent in EXTRA_INTENT, so each
        // started intent is unwrapped. The sequence stops when nextStartedActivity gives null, and
        // first() throws if no ACTION_SEND intent came before that.
        val share = generateSequence { shadowOf(app).nextStartedActivity }
            .map { it.getParcelableExtra(Intent.EXTRA_INTENT) ?: it }.first { it.action == Intent.ACTION_SEND }
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(app.packageName))
    }

    // The home ad sits below the switch, or with the config's banAdTop between the menu and the server card;
    // either way the ad, server card, animation, timer and switch all show without overlapping, and the knob connects.
    @Test
    fun homeAdPlacement() {
        // A fixed 360 by 780 dp screen makes the bounds below repeatable, and both ad placements
        // must fit in it.
        RuntimeEnvironment.setQualifiers("w360dp-h780dp")
        for (banAdTop in listOf(false, true)) {
            ready()
            // ready() runs on each pass and waits for a newly fetched remoteConfig, so the flag is
            // set on the config of that pass.
            ConfigManager.instance.config!!.getJsonConf()!!.isBanAdTop = banAdTop
            AdUtils.instance.setData(ArrayList(ConfigManager.instance.config!!.adCfgs))
            AdUtils.instance.loadAd("AD_HOME", app, true)
            idle()
            val main = keep(launch(com.peltebex.proxy.ui.MainActivity::class.java)).get()
            idle()
            val b = main.binding
            assertTrue(b.homeAd.childCount > 0)
            val window = Rect().also { main.window.decorView.getGlobalVisibleRect(it) }
            val parts = listOf(b.homeAd, b.mainChange, b.mainConnectAnimView, b.timer, b.switchBg)
            // getGlobalVisibleRect returns false for a view with no visible part, so each of the
            // five parts must be at least partly on screen.
            val rects = parts.map { v -> Rect().also { assertTrue(v.getGlobalVisibleRect(it)) } }
            rects.forEach { assertTrue("$it in $window", window.contains(it)) }
            // Every unordered pair is tested once: five parts give ten pairs.
            for (i in rects.indices) for (j in i + 1 until rects.size)
                assertFalse("${rects[i]} ${rects[j]}", Rect.intersects(rects[i], rects[j]))
            // rects[0] is the ad, rects[1] the server card and rects[4] the switch. With banAdTop
            // the ad must end above the card, otherwise it must start below the switch.
            assertTrue(if (banAdTop) rects[0].bottom <= rects[1].top else rects[0].top >= rects[4].bottom)
            tap(b.mainConnectAnim)
            assertEquals(VPNState.CONNECTED, StatusDispatcher.getInstance().state)
            // confirm() presses the commit button of the newest dialog, which this second tap is
            // expected to open while the VPN is connected.
            tap(b.mainConnectAnim)
            confirm()
        }
    }
}
