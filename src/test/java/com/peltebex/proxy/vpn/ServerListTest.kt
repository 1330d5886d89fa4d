/*
 * Robolectric tests of the server list that the main screen's change button opens. openList takes
 * the start-for-result request from the main screen, builds the list activity from its intent and
 * returns both, so a test can pass RESULT_OK back with receiveResult and then check the connection
 * and the main screen. rows finds a tab fragment's RecyclerView, and click lays that list out and
 * taps the row of one group. The tests cover free and premium rows, the high-ping and connected
 * dialogs, pull to refresh, and a purchase followed by restarts. They also cover the signal icon
 * bands, which bind ServerAdapter directly without any screen.
 */
package com.peltebex.proxy.vpn

import android.app.Activity
import android.content.Intent
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ServerAdapter
import app.config.ConfigManager
import app.core.AppState
import app.core.DeviceInfo
import app.ui.vps.dialog.ChangeServerDialog
import app.ui.vps.dialog.ServerSelection
import app.vpn.status.StatusDispatcher
import com.android.billingclient.api.BillingClient
import com.fenrizo.billing.BillingActivity
import com.fenrizo.billing.Util
import com.module.vpncore.base.VPN.VPNState
import com.peltebex.proxy.R
import com.peltebex.proxy.model.VPNBean
import com.peltebex.proxy.ui.MainActivity
import com.peltebex.proxy.ui.vps.FastServerFragment
import com.peltebex.proxy.ui.vps.ServerFragment
import com.tortarex.AdUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 7: the server list's tabs, picking a server, premium rows, the dialogs, pull to refresh. */
class ServerListTest : VpnTestBase() {
    private val status get() = StatusDispatcher.getInstance()

    /**
     * The list is started for a result, so its request is taken from the main activity's shadow
     * rather than from the application's queue. The activity class comes from the intent's
     * component by name, and keep() registers the controller so it is destroyed after the test.
     */
    private fun openList(main: MainActivity): Pair<Activity, Intent> {
        tap(main.binding.mainChange)
        val request = shadowOf(main).nextStartedActivityForResult
        val list = keep(Robolectric.buildActivity(Class.forName(request.intent.component!!.className)
            .asSubclass(Activity::class.java), request.intent).setup()).get()
        idle()
        return list to request.intent
    }

    /**
     * single() throws unless exactly one attached fragment is of the tab's class, and
     * requireView() throws if that fragment has no view yet.
     */
    private fun rows(list: Activity, tab: Class<out Fragment>): RecyclerView =
        (list as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .single { tab.isInstance(it) }.requireView().findViewById(R.id.vpnList)

    private fun click(rows: RecyclerView, group: String) {
        val i = (rows.adapter as ServerAdapter).servers.indexOfFirst { it.group_name == group }
        // The list is measured and laid out by hand to 1000 by 5000 px, because RecyclerView
        // creates view holders only in a layout pass and the row to tap needs one.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 5000)
        tap(rows.findViewHolderForAdapterPosition(i)!!.itemView)
    }

    @Test
    fun pickFreeServer() {
        val main = main().get()
        val (list, request) = openList(main)
        val free = rows(list, ServerFragment::class.java)
        // The free tab shows Fast Server first and then the free groups in exactly this order. The
        // premium tab's groups are compared with any Fast Server row filtered out.
        assertEquals(listOf("Fast Server", "US", "JP", "DE", "GB"),
            (free.adapter as ServerAdapter).servers.map { it.group_name })
        assertEquals(listOf("SG", "CA"),
            (rows(list, FastServerFragment::class.java).adapter as ServerAdapter).servers.map { it.group_name }.filter { it != "Fast Server" })
        click(free, "JP")
        // Picking a free row must end the list with RESULT_OK. Robolectric does not deliver that
        // result between separately built activities, so it is handed to main with the original
        // request.
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        assertTrue(list.isFinishing)
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, Intent())
        runServices()
        assertEquals(VPNState.CONNECTED, status.state)
        // Checking the host shows that JP itself was connected, not the fast server.
        assertEquals("127.0.0.4", status.vpnInfo!!.host)
        assertEquals("JP", main.binding.mainCountry.text.toString())
    }

    // Premium rows start billing; ping >= 1000 asks first; while connected the change dialog asks; pull refreshes.
    @Test
    fun rowsAndRefresh() {
        val (list, _) = openList(main().get())
        // started() with Object never matches a component, so this call only empties the queue.
        // The billing check then sees only what the SG tap starts.
        started(Any::class.java)
        click(rows(list, FastServerFragment::class.java), "SG")
        assertTrue(started(BillingActivity::class.java))

        val free = rows(list, ServerFragment::class.java)
        val jp = (free.adapter as ServerAdapter).servers.first { it.group_name == "JP" }
        val ping = jp.ping
        // 1000 is the lowest ping that should bring up the selection dialog. The old value is put
        // back right after the tap, so later binds of the JP row show its real ping.
        jp.ping = 1000f
        click(free, "JP")
        jp.ping = ping
        assertTrue(ShadowDialog.getLatestDialog() is ServerSelection)
        ShadowDialog.getLatestDialog().dismiss()

        // The state is forced to CONNECTED only around the DE tap. The finally restores it even if
        // the tap throws, so teardown, which disconnects any main screen whose state is active,
        // does not act on a false state.
        status.state = VPNState.CONNECTED
        try {
            click(free, "DE")
        } finally {
            status.state = VPNState.NOT_CONNECTED
        }
        assertTrue(ShadowDialog.getLatestDialog().let { it is ChangeServerDialog && it.isShowing })
        // With the change dialog showing, the list stays open instead of returning DE.
        assertFalse(list.isFinishing)

        val pulls = api.vpsRequests().size
        val pings = api.pings().size
        val swipe = list.findViewById<SwipeRefreshLayout>(R.id.vpnRefresh)
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener
        // field is read by reflection and called as a pull would call it. Calling onRefresh
        // directly does not set the spinner, so the isRefreshing check proves that the app's
        // listener sets it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(swipe.isRefreshing)
        // Refreshing must have stopped and at least one more ping upload must have arrived, and
        // exactly one more server list request must have been made than before the pull.
        waitUntil { !swipe.isRefreshing && api.pings().size > pings }
        assertEquals(pulls + 1, api.vpsRequests().size)
    }

    // Paid, a premium row connects its premium server and no ad loads or shows; a restart finds the held purchase
    // again, and is free once the store holds none.
    @Test
    fun purchaseOpensPremium() {
        val main = main().get()
        val ads = AdUtils.instance
        // The finally clears the held purchase and debugFlag even on failure, so later tests start
        // unpaid.
        try {
            BillingClient.testPurchase("nofreetrial_1year")
            idle()
            val (list, request) = openList(main)
            // With the purchase held, the premium SG row returns RESULT_OK instead of starting
            // billing as it does in rowsAndRefresh.
            click(rows(list, FastServerFragment::class.java), "SG")
            assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
            shadowOf(main).receiveResult(request, Activity.RESULT_OK, Intent())
            runServices()
            assertEquals(VPNState.CONNECTED, status.state)
            assertEquals("127.0.0.10", status.vpnInfo!!.host)
            ads.setData(ArrayList(ConfigManager.instance.config!!.adCfgs))
            // destroy() empties the ad pool before the load, so an empty adSet afterwards can only
            // mean that this load added nothing.
            ads.destroy()
            ads.loadAd("AD_CONNECT", main, true)
            idle()
            assertTrue(ads.adPoolManage.adSet.isEmpty())
            assertFalse(ads.canShowFullAd("AD_START") || ads.canShowSmallAd("AD_HOME"))
            fun restart(): Boolean {
                DeviceInfo.debugFlag = false // a new process
                // A newly built client replaces Util.billingClient, so the connection and its
                // purchase lookup start from nothing, as they would in a new process.
                Util.billingClient = BillingClient.newBuilder(app).setListener(Util.purchasesUpdatedListener).build()
                Util.startConnection()
                idle()
                return AppState.isPremium
            }
            assertTrue(restart())
            BillingClient.testReset()
            assertFalse(restart())
        } finally {
            BillingClient.testReset()
            DeviceInfo.debugFlag = false
        }
    }

    // Signal bands: 0..300 / ..600 / else; premium rows 0..500 / ..1000 / else.
    @Test
    fun pingBands() {
        // The values sit on each side of each band edge. In the normal list 300 is band 1 and 301
        // band 2, and 600 is band 2 and 601 band 3. In the premium list 500 is band 1 and 501
        // would be band 2, 1000 is band 2 and 1001 band 3. A ping of -1 lands in band 3 in both
        // lists.
        val pings = listOf(0f, 300f, 301f, 600f, 601f, -1f, 500f, 1000f, 1001f)
        val bands = mapOf(R.mipmap.i_signal_1 to 1, R.mipmap.i_signal_2 to 2, R.mipmap.i_signal_3 to 3)
        fun bandsOf(large: Boolean): List<Int?> {
            // The last argument, large, selects the premium band edges of 500 and 1000 instead of
            // 300 and 600.
            val adapter = ServerAdapter(pings.map { p -> VPNBean.ServersBean().apply { ping = p } }, null, null, large)
            val parent = FrameLayout(app)
            return pings.indices.map { i ->
                val h = adapter.onCreateViewHolder(parent, 0)
                adapter.onBindViewHolder(h, i)
                // The band is read from the resource that the icon's background was created from.
                // Any other drawable maps to null, which fails the list comparison.
                bands[shadowOf(h.signalIcon.background).createdFromResId]
            }
        }
        assertEquals(listOf(1, 1, 2, 2, 3, 3, 2, 3, 3), bandsOf(false))
        assertEquals(listOf(1, 1, 1, 2, 2, 3, 1, 2, 3), bandsOf(true))
    }
}
