/*
 * Adapts SwipeRefreshLayout's refresh callback to the listener and adds refreshDone. refreshDone
 * only forwards the call and does not stop the layout's spinner itself.
 */
package app.ui.vps.dialog

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull to refresh on the server list: a pull starts the listener's refresh, and refreshDone ends
 * it once the list (and its pings) are back.
 */
class VpsRefreshCallback(private val listener: Listener) : SwipeRefreshLayout.OnRefreshListener {

    interface Listener {
        fun onRefresh()
        fun onRefreshDone()
    }

    override fun onRefresh() {
        listener.onRefresh()
    }

    fun refreshDone() {
        listener.onRefreshDone()
    }
}
