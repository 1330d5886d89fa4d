/*
 * Toggles one app's proxy selection in place, sets pendingSelectAll, republishes the adapter's
 * list through proxyApps, then syncs the checkbox.
 */
package app.adapter

import android.view.View
import com.peltebex.proxy.model.AppProxyInfo

class ProxyItemClickListener(
		val adapter: ProxyAppAdapter,
		val info: AppProxyInfo,
		val holder: ProxyAppAdapter.ProxyAppHolder
) : View.OnClickListener {
    override fun onClick(view: View?) {
        info.isSelect = !info.isSelect

        adapter.model.pendingSelectAll = true
        adapter.model.proxyApps.setValue(adapter.appProxyInfos)

        holder.checkBox.isChecked = info.isSelect
    }
}
