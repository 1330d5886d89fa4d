/*
 * When run by a Timer, calls connect() on the view model's VpnManager, if one is set.
 */
package app.viewmodel

import java.util.TimerTask

class ConnectTimeoutTask(private val viewModel: VpnViewModel) : TimerTask() {
    override fun run() {
        if (viewModel.vpnManager != null) {
            viewModel.vpnManager!!.connect()
        }
    }
}
