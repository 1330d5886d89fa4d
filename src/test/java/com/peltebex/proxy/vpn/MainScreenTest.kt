package com.peltebex.proxy.vpn

import android.content.Intent
import androidx.core.view.GravityCompat
import app.core.SharedPrefs
import com.fenrizo.billing.BillingActivity
import com.fenrizo.billing.GuideActivity
import com.peltebex.proxy.tools.VpnListUtils
import com.peltebex.proxy.ui.AboutActivity
import com.peltebex.proxy.ui.AccountActivity
import com.peltebex.proxy.ui.FQAActivity
import com.peltebex.proxy.ui.FeedbackActivity
import com.peltebex.proxy.ui.LocationActivity
import com.peltebex.proxy.ui.ProxyActivity
import com.peltebex.proxy.ui.SettingsActivity
import com.peltebex.proxy.ui.vps.VPNListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 5: the main screen shows the fast server, its menu and buttons open their screens, the guide shows once. */
class MainScreenTest : VpnTestBase() {
    @Test
    fun mainScreen() {
        SharedPrefs.instance.putBoolean(" show_guide", true)
        val main = main().get()
        assertTrue(started(GuideActivity::class.java))
        keep(launch(GuideActivity::class.java))
        keep(launch(com.peltebex.proxy.ui.MainActivity::class.java))
        assertFalse(started(GuideActivity::class.java))

        assertEquals("Fast Server", main.binding.mainCountry.text.toString())
        assertEquals(VpnListUtils.get().getFast()!!.host, main.currentServer!!.host)

        val b = main.binding
        tap(b.mainMenuIcon)
        repeat(40) { idle(16); b.drawer.computeScroll() } // the slide runs on draw passes
        assertTrue(b.drawer.isDrawerOpen(GravityCompat.START))
        val m = b.menu
        for ((view, screen) in listOf(m.menuAbout to AboutActivity::class.java, m.menuProxy to ProxyActivity::class.java,
            m.menuAccount to AccountActivity::class.java, m.menuPremium to BillingActivity::class.java,
            m.menuSetting to SettingsActivity::class.java, m.menuFeedback to FeedbackActivity::class.java,
            b.fqa to FQAActivity::class.java, b.location to LocationActivity::class.java,
            b.mainChange to VPNListActivity::class.java)) {
            tap(view)
            assertTrue(screen.simpleName, started(screen))
        }
        tap(m.menuShare)
        val share = generateSequence { shadowOf(app).nextStartedActivity }
            .map { it.getParcelableExtra(Intent.EXTRA_INTENT) ?: it }.first { it.action == Intent.ACTION_SEND }
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(app.packageName))
    }
}
