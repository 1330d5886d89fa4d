/*
 * Compares the adapter's current app list with a new list for DiffUtil, reading the old list from
 * the adapter when each call is made. Identity includes isSelect, so an app whose selection
 * changed is matched as removed and reinserted, not as changed.
 */
package app.adapter

import androidx.recyclerview.widget.DiffUtil
import com.peltebex.proxy.model.AppProxyInfo

class ProxyDiffCallback(
		val oldAdapter: ProxyAppAdapter,
		val newList: ArrayList<AppProxyInfo>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val newItem = newList[newItemPosition]
        val oldItem = oldAdapter.appProxyInfos[oldItemPosition]
        val same = newItem.isSelect == oldItem.isSelect &&
                newItem.packName == oldItem.packName &&
                newItem.packageInfo == oldItem.packageInfo
        return same
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldAdapter.appProxyInfos[oldItemPosition].isSelect == newList[newItemPosition].isSelect
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun getOldListSize(): Int {
        return oldAdapter.appProxyInfos.size
    }

}
