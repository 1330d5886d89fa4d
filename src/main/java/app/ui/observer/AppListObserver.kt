/*
 * Keeps the app list screen in step with each AppProxyInfo list pushed through LiveData. For a
 * non-empty list it counts selected entries to set the select-all checkbox, then gives the list to
 * the adapter: directly the first time, through a DiffUtil pass after that. A full refresh follows
 * in both cases.
 */
package app.ui.observer

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import app.adapter.ProxyDiffCallback
import app.viewmodel.MainViewModelBase
import com.peltebex.proxy.model.AppProxyInfo
import com.peltebex.proxy.ui.ProxyActivity

class AppListObserver<T>(private val activity: ProxyActivity, private val viewModel: MainViewModelBase) : Observer<T> {
    override fun onChanged(value: T) {
        val infos = value as ArrayList<AppProxyInfo>
        if (infos.isNotEmpty()) {
            var selectCount = 0
            for (info in infos) {
                if (info.isSelect) {
                    selectCount++
                }
            }
            val allSelect = selectCount == infos.size


            // Clears pendingSelectAll only when the checkbox already shows the computed state. For
            // example, 3 of 3 selected with the box already checked.
            if (allSelect == activity.binding.proxyAll.isChecked) {
                viewModel.pendingSelectAll = false
            }
            activity.binding.proxyAll.isChecked = allSelect
            if (activity.adapter.appProxyInfos.isEmpty()) {
                activity.adapter.appProxyInfos = infos
            } else {
                val diffCallback = ProxyDiffCallback(activity.adapter, infos)
                val result = DiffUtil.calculateDiff(diffCallback)
                activity.adapter.appProxyInfos = infos
                result.dispatchUpdatesTo(activity.adapter)
            }
            activity.adapter.notifyDataSetChanged()
        }
    }
}
