/*
 * Lists server groups in a RecyclerView through a ServerAdapter built with a trailing true flag,
 * and hides the layout's txt view. Server lists can arrive before the view exists. updateServers
 * keeps them in servers, and onCreateView passes that same list to the new adapter. Once the
 * adapter exists, updates go straight to adapter.updateServers.
 */
package com.peltebex.proxy.ui.vps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ServerAdapter
import app.ui.vps.dialog.ChangeServerDialog
import app.ui.vps.dialog.ServerSelection
import com.peltebex.proxy.R
import com.peltebex.proxy.model.VPNBean

class FastServerFragment(private var listener: ServerSelection? = null,var callback: ChangeServerDialog?=null) : Fragment() {
    private lateinit var adapter: ServerAdapter
    private val servers = ArrayList<VPNBean.ServersBean>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_server, container, false)

        v.findViewById<TextView>(R.id.txt).visibility = View.GONE
        // The adapter gets the servers object itself, so groups stored by updateServers before
        // this point show up at once.
        adapter = ServerAdapter(servers, listener,callback,true)
        val vpnList = v.findViewById<RecyclerView>(R.id.vpnList)
        // Vertical scrolling is refused, so the list lays out its rows but never scrolls on its
        // own.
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
        // Clearing before addAll makes each early call replace the stored groups rather than
        // append to them.
        if (!::adapter.isInitialized) {
            servers.clear()
            servers.addAll(list)
            return
        }
        adapter.updateServers(list)
    }
}
