/*
 * Lists server groups in a RecyclerView through a ServerAdapter built from the listener and
 * callback. updateServers may run before onCreateView. In that case the groups wait in servers,
 * which becomes the new adapter's list. Later calls pass them to adapter.updateServers.
 */
package com.peltebex.proxy.ui.vps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ServerAdapter
import app.ui.vps.dialog.ChangeServerDialog
import app.ui.vps.dialog.ServerSelection
import com.peltebex.proxy.R
import com.peltebex.proxy.model.VPNBean

class ServerFragment(private var listener: ServerSelection?=null,var callback: ChangeServerDialog?=null) : Fragment() {

    private lateinit var adapter: ServerAdapter

    private val servers = ArrayList<VPNBean.ServersBean>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_server, container, false)
        // The adapter receives the servers object itself, so groups stored before the view was
        // created are shown.
        adapter =ServerAdapter(servers,listener,callback)

        val vpnList = v.findViewById<RecyclerView>(R.id.vpnList)
        // This layout manager refuses vertical scrolling, so the RecyclerView never scrolls its
        // own rows.
        val lm: LinearLayoutManager =
            object : LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        lm.orientation = LinearLayoutManager.VERTICAL
        vpnList.layoutManager = lm
        vpnList.adapter = adapter
        return v
    }
    override fun onStart() {
        super.onStart()
    }

    /**
     * Shows the given server groups; before the view exists they are kept for the adapter built
     * in onCreateView.
     */
    fun updateServers(list: List<VPNBean.ServersBean>) {
        // An early call replaces the stored groups, and an empty list leaves nothing to show.
        if (!::adapter.isInitialized) {
            servers.clear()
            servers.addAll(list)
            return
        }
        adapter.updateServers(list)
    }
}
