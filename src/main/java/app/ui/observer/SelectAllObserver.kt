/*
 * Applies the select-all checkbox value to every entry in the view model's proxyApps list, then
 * republishes the list. While pendingSelectAll is set, a list whose entries disagree on isSelect
 * is left unchanged and only the flag is cleared.
 */
package app.ui.observer

import androidx.lifecycle.Observer
import app.viewmodel.MainViewModelBase
import com.peltebex.proxy.model.AppProxyInfo

class SelectAllObserver<T>(private val viewModel: MainViewModelBase) : Observer<T> {
    override fun onChanged(value: T) {
        val checked = value as Boolean
        val list = viewModel.proxyApps.getValue() as ArrayList<AppProxyInfo>?
        if (list != null && list.size != 0) {
            if (viewModel.pendingSelectAll) {

                var mixed = false
                val first = list.get(0)
                for (i in list) {
                    // Compares each entry with the first; for example, [true, false, true] counts
                    // as mixed at the second entry.
                    if (first!!.isSelect != i!!.isSelect) {
                        mixed = true
                        break
                    }
                }
                viewModel.pendingSelectAll = false
                if (mixed) {
                    return
                }
            }
            for (i in list.indices) {
                list[i]!!.isSelect = checked
            }
            viewModel.pendingSelectAll = false
            viewModel.proxyApps.setValue(list)
        }
    }
}
