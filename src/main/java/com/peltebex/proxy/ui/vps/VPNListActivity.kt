/*
 * A screen that lists servers in two tabs and returns a choice to its caller. initViews builds
 * both tabs, wires pull to refresh, registers this activity as VpnListUtils' callback and shows
 * the groups. The callbacks refresh the tabs or end the refresh, and onDestroy unregisters.
 * connectTo stores the selection in VpnListUtils before finishing with RESULT_OK.
 */
package com.peltebex.proxy.ui.vps

import android.app.Activity
import android.content.Intent
import app.adapter.TabPagerAdapter
import app.core.DataBindingActivity
import app.databinding.TabBaseBinding
import app.ui.vps.dialog.ChangeServerDialog
import app.ui.vps.dialog.ServerSelection
import app.ui.vps.dialog.VpsRefreshCallback
import app.ui.vps.listener.VpsConnectListener
import app.ui.vps.listener.VpsItemClickListener
import app.ui.vps.listener.VpsRefreshListener
import com.peltebex.proxy.R
import com.peltebex.proxy.tools.VpnListUtils

/**
 * The server list that MainActivity opens for a result: a free tab (ServerFragment) and a premium
 * tab (FastServerFragment) over VpnListUtils' groups, with pull to refresh. Picking a server sets
 * the link and returns RESULT_OK, and the main screen connects to it.
 */
class VPNListActivity : DataBindingActivity(R.layout.activity_vps_list), VpnListUtils.PullCallback {

    companion object {
        /**
         * These values are handed to each tab's dialogs and come back as connectTo's type.
         */
        const val TYPE_FREE = 0
        const val TYPE_PREMIUM = 1
    }

    lateinit var bind: TabBaseBinding
    private lateinit var refreshCallback: VpsRefreshCallback
    private lateinit var freeFragment: ServerFragment
    private lateinit var premiumFragment: FastServerFragment

    override fun initViews() {
        bind = dataBinding as TabBaseBinding
        bind.headLay.titleText.text = getString(R.string.server_list_title)
        bind.headLay.backButton.setOnClickListener { finish() }

        // Each tab has its own dialogs, so a confirmed choice keeps the tab's server type.
        freeFragment = ServerFragment(
            ServerSelection(this, TYPE_FREE, VpsItemClickListener(this)),
            ChangeServerDialog(this, TYPE_FREE, VpsConnectListener(this))
        )
        premiumFragment = FastServerFragment(
            ServerSelection(this, TYPE_PREMIUM, VpsItemClickListener(this)),
            ChangeServerDialog(this, TYPE_PREMIUM, VpsConnectListener(this))
        )
        bind.viewPager.adapter = TabPagerAdapter(
            listOf(freeFragment, premiumFragment),
            listOf(getString(R.string.free), getString(R.string.premium)),
            supportFragmentManager
        )
        bind.tabLayout.setupWithViewPager(bind.viewPager)

        refreshCallback = VpsRefreshCallback(VpsRefreshListener(this))
        bind.swipeRefresh.setOnRefreshListener(refreshCallback)

        // Registered before showGroups, so a fetch that showGroups starts reports back to this
        // activity.
        VpnListUtils.get().setCallBack(this)
        showGroups()
    }

    /**
     * Groups the current list per country (free and premium) and hands the groups to the tabs.
     * Without a list yet, this starts a fetch and the groups follow through the callbacks.
     */
    private fun showGroups() {
        val utils = VpnListUtils.get()
        utils.filtrateServer(this)
        // With no bean yet, nothing is shown until succeed or pingFinish calls back.
        val bean = utils.getVPNBean() ?: return
        bean.serversGroup?.let { freeFragment.updateServers(it) }
        bean.proServersGroup?.let { premiumFragment.updateServers(it) }
    }

    /**
     * Chosen through a dialog: type 1 picks from the premium servers, any other from the free ones.
     * "Fast Server" stands for the fastest free server.
     */
    fun connectTo(type: Int, name: String) {
        val premium = type == TYPE_PREMIUM
        val utils = VpnListUtils.get()
        utils.setSelectCountry(name, premium)
        // Both values are stored before finish, so the screen receiving RESULT_OK finds them
        // already set; the result Intent itself carries nothing.
        utils.setLink(if (name == "Fast Server") null else name, premium)
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun succeed() {
        // runOnUiThread runs the block at once on the main thread and otherwise posts it there, so
        // the tabs are updated on the main thread whichever thread calls back.
        runOnUiThread { showGroups() }
    }

    override fun failed() {
        // A failed fetch leaves the tabs as they were and only ends the refresh indicator.
        runOnUiThread { refreshCallback.refreshDone() }
    }

    override fun pingFinish() {
        runOnUiThread {
            // Shows the groups again once pinging has finished, then ends the refresh.
            showGroups()
            refreshCallback.refreshDone()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered so that a fetch or ping finishing later does not call into a destroyed
        // activity.
        VpnListUtils.get().setCallBack(null)
    }
}
