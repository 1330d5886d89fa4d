/*
 * Tests AdUtils' ad pool against the config fetched from ApiServer. It covers which source a
 * placement loads, how pooled ads show in a slot or full screen, when a pool expires or a
 * placement is switched off, and the show and click counters. Each test fetches a fresh config
 * through config(), edits it if needed and hands it to AdUtils. setUp and restore save and put
 * back the config, its fetch time and both counters.
 */
package com.peltebex.proxy.screens

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry.getInstrumentation
import app.config.ConfigManager
import app.core.SharedPrefs
import app.vpn.ipinfo.AdConfigLoader
import com.base.bean.ConfigBean
import com.peltebex.proxy.AppTest
import com.peltebex.proxy.ui.AboutActivity
import com.peltebex.proxy.ui.VpnReportActivity
import com.tortarex.AdUtils
import com.tortarex.NavAdActivity
import com.tortarex.NavFBAdActivity
import com.tortarex.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Job 19 (ads) and the rules of the ad pool: weight order, timeout, placement switch, show and click limits. */
class AdsTest : AppTest() {
    private val ads get() = AdUtils.instance
    /**
     * The pooled ads by placement; the checks below show that an entry goes once its ad is shown
     * or found expired.
     */
    private val pools get() = ads.adPoolManage.adSet
    private val prefs get() = SharedPrefs.instance
    /**
     * The config and fetch time from before the test, put back in restore.
     */
    private var saved: ConfigBean? = null
    private var savedTime = 0L
    private lateinit var host: Activity

    @Before
    fun setUp() {
        saved = ConfigManager.instance.remoteConfig
        savedTime = prefs.getLong("resetConfigTime")
        ads.adShowCallBack = null
        prefs.putInt("AD_SHOW", 0)
        prefs.putInt("AdOnclick", 0)
        // An open activity to load ads into and to show them from.
        host = launch(AboutActivity::class.java).get()
    }

    @After
    fun restore() {
        ConfigManager.instance.remoteConfig = saved
        prefs.putLong("resetConfigTime", savedTime)
        // Hands AdUtils the restored config's placements, or none when there is no config, and
        // only then empties the pool.
        ads.setData(ArrayList(ConfigManager.instance.config?.adCfgs ?: emptyList()))
        ads.destroy()
        prefs.putInt("AD_SHOW", 0)
        prefs.putInt("AdOnclick", 0)
    }

    /** Fetches the stand-in's config as the app does, lets [edit] change it, and hands it to AdUtils as the splash does. */
    private fun config(edit: (ConfigBean) -> Unit = {}) {
        val manager = ConfigManager.instance
        // Clearing the config and its fetch time makes fetchConfig fetch again rather than skip.
        manager.remoteConfig = null
        prefs.putLong("resetConfigTime", 0)
        manager.fetchConfig(app)
        // Done once the fetch has also stamped its time, so the next fetch isn't skipped.
        waitUntil { manager.remoteConfig != null && prefs.getLong("resetConfigTime") != 0L }
        // The edit acts on the fetched config before AdUtils sees it, so each test can change
        // sources or switches.
        edit(manager.remoteConfig!!)
        ads.destroy()
        AdConfigLoader().onConfigUpdated() // also starts loading AD_START
        idle()
    }

    /**
     * A placement's sources; single fails if the placement is absent or listed twice.
     */
    private fun ConfigBean.sources(place: String) = adCfgs.single { it.adPlace == place }.adSource

    private fun load(place: String): Int {
        ads.loadAd(place, host, true)
        idle()
        // -1 when no pool was made, as when the placement is switched off.
        return pools[place]?.type ?: -1
    }

    /**
     * Shows the placement's pooled ad in a new FrameLayout; the frame comes back empty when
     * nothing could be shown.
     */
    private fun small(place: String) = FrameLayout(host).also { ads.showAdSmall(it, true, place, host) }

    @Test
    fun ads() {
        config()
        // Small: AD_HOME's heaviest source, a native ad, fills the slot.
        assertEquals(1, load("AD_HOME"))
        assertTrue(ads.canShowSmallAd("AD_HOME"))
        assertEquals("Sample ad", small("AD_HOME").findViewById<TextView>(R.id.ad_headline).text.toString())
        assertNull(pools["AD_HOME"])
        // Full: the start interstitial; once dismissed the screen asked for opens.
        assertEquals(2, pools["AD_START"]?.type)
        assertTrue(ads.canShowFullAd("AD_START"))
        ads.closeClz = VpnReportActivity::class.java
        ads.setIntCloseActivity(host, false)
        ads.showAd("AD_START", host, true)
        idle()
        assertEquals(listOf(VpnReportActivity::class.java.name), started().classes())
        // A native ad shown full screen by NavAdActivity; skip closes it.
        assertEquals(1, load("AD_REPORT"))
        ads.showAd("AD_REPORT", host, true)
        val nav = next(NavAdActivity::class.java)
        assertEquals("Sample ad", nav.findViewById<TextView>(R.id.ad_headline).text.toString())
        idle()
        // idle lets the layout pass run, so the views have measured widths.
        assertTrue(nav.findViewById<View>(R.id.ad_headline).width > nav.window.decorView.width / 2) // the card spans the screen
        nav.findViewById<TextView>(R.id.skip).performClick()
        assertTrue(nav.isFinishing)
        // AD_SHOW was 0 at setUp, so this counts only shows made during this test.
        assertEquals(2, prefs.getInt("AD_SHOW", 0))
    }

    @Test
    fun weightOrder() {
        // Sources load heaviest first, whatever their order in the config.
        config { cfg -> cfg.adCfgs.forEach { it.adSource.reverse() } }
        assertEquals(1, load("AD_HOME"))
        // A source with no fill passes the load to the next heaviest: banner, then Facebook native.
        config { cfg -> cfg.adCfgs.flatMap { it.adSource }.filter { it.type == "nav" }.forEach { it.placeId = "" } }
        assertEquals(3, load("AD_HOME"))
        assertTrue(small("AD_HOME").getChildAt(0) is com.google.android.gms.ads.AdView)
        // Every AD_HOME source but the Facebook banner is emptied, which leaves that banner the
        // only one that fills.
        config { cfg -> cfg.sources("AD_HOME").filter { it.type != "fb_ban" }.forEach { it.placeId = "" } }
        assertEquals(6, load("AD_HOME"))
        assertTrue(small("AD_HOME").getChildAt(0) is com.facebook.ads.AdView)
        config { cfg ->
            cfg.sources("AD_REPORT").single { it.type == "nav" }.placeId = ""
            cfg.sources("AD_START").forEach { it.placeId = "" }
        }
        assertEquals(4, load("AD_REPORT"))
        ads.showAd("AD_REPORT", host, true)
        val fb = next(NavFBAdActivity::class.java)
        assertTrue(fb.findViewById<TextView>(R.id.ad_headline).text.isNotEmpty())
        // Paused and resumed (the user leaves the app and comes back): still one ad card, not two.
        getInstrumentation().run { callActivityOnPause(fb); callActivityOnResume(fb) }
        assertEquals(1, fb.findViewById<ViewGroup>(R.id.native_ad_container).childCount)
        // The pool shows its heaviest ad first (start 10 over extra 8), the asked placement among equals.
        config()
        ads.setIntCloseActivity(host, false)
        load("AD_EXTRA")
        ads.showAd("AD_EXTRA", host, true)
        // The heavier AD_START ad was shown in AD_EXTRA's place, so AD_EXTRA stays pooled.
        assertEquals(setOf("AD_EXTRA"), pools.keys)
        load("AD_START")
        load("AD_CONNECT")
        ads.showAd("AD_CONNECT", host, true)
        // With AD_START pooled as well, the AD_CONNECT that was asked for is the one shown.
        assertEquals(setOf("AD_START", "AD_EXTRA"), pools.keys)
        idle()
    }

    @Test
    fun timeoutAndSwitch() {
        config()
        load("AD_HOME")
        // Keeps the pool object so a kept pool can be told from a reloaded one by identity.
        val pool = pools["AD_HOME"]
        // A fresh pool is kept; one older than 50 minutes is loaded again, and never shown.
        load("AD_HOME")
        assertSame(pool, pools["AD_HOME"])
        // Moving loadTime back 51 minutes ages the pool past 50 minutes without waiting.
        pool!!.loadTime -= 51 * 60_000L
        load("AD_HOME")
        assertNotSame(pool, pools["AD_HOME"])
        pools["AD_HOME"]!!.loadTime -= 51 * 60_000L
        assertEquals(0, small("AD_HOME").childCount)
        assertNull(pools["AD_HOME"])
        pools["AD_START"]!!.loadTime -= 51 * 60_000L
        ads.showAd("AD_START", host, true)
        idle()
        assertTrue(started().isEmpty())
        // A placement switched off loads nothing and shows nothing.
        config { cfg -> cfg.adCfgs.filter { it.adPlace != "AD_REPORT" }.forEach { it.isAdSwitch = false } }
        assertEquals(-1, load("AD_HOME"))
        // AD_START, which config() starts loading, stays unloaded once it is switched off.
        assertNull(pools["AD_START"])
        assertEquals(1, load("AD_REPORT"))
        assertFalse(ads.canShowFullAd("AD_START"))
        assertFalse(ads.canShowSmallAd("AD_HOME"))
        // A new config with as many placements, one under a new name: that one loads too.
        config { cfg -> cfg.adCfgs.single { it.adPlace == "AD_EXTRA" }.adPlace = "AD_BONUS" }
        assertEquals(2, load("AD_BONUS"))
    }

    @Test
    fun showAndClickLimits() {
        config() // at most 10 clicks and 20 shows
        // One below each limit, so ads can still be shown.
        prefs.putInt("AD_SHOW", 19)
        prefs.putInt("AdOnclick", 9)
        assertTrue(ConfigManager.instance.shouldShowAd())
        load("AD_REPORT")
        val before = System.currentTimeMillis()
        val shown = small("AD_REPORT")
        // The show is counted and AdShowTime is stamped; reaching 20 turns shouldShowAd off.
        assertEquals(20, prefs.getInt("AD_SHOW", 0))
        assertTrue(prefs.getLong("AdShowTime") >= before)
        assertFalse(ConfigManager.instance.shouldShowAd())
        // A click is counted, and a report ad's click asks the report screen to close it.
        AdUtils.adReportNeedClose = false
        shown.findViewById<TextView>(R.id.ad_headline).performClick()
        assertEquals(10, prefs.getInt("AdOnclick", 0))
        assertTrue(AdUtils.adReportNeedClose)
        // Clearing the shows still leaves clicks at the limit, so shouldShowAd stays off.
        prefs.putInt("AD_SHOW", 0)
        assertFalse(ConfigManager.instance.shouldShowAd())
        // Past a limit, native sources are skipped (AD_HOME falls to its banner) and a pooled native isn't shown.
        assertEquals(3, load("AD_HOME"))
        prefs.putInt("AdOnclick", 0)
        load("AD_REPORT")
        // The native ad was pooled while clicks were under the limit; reaching the limit
        // afterwards still blocks showing it.
        prefs.putInt("AdOnclick", 10)
        assertEquals(0, small("AD_REPORT").childCount)
        // Resets the static flag so later tests start with it false.
        AdUtils.adReportNeedClose = false
    }
}
