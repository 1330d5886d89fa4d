/*
 * Holds the app-selection screen's LiveData. proxyApps and filteredApps are handed in from
 * outside, and proxyApps must be assigned before use or reading the lateinit throws. selectAll is
 * created here and holds no value until the screen posts one.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.core.Placeholder
import app.vpn.ipinfo.DefaultViewModel
import com.base.BaseViewModel
import com.peltebex.proxy.model.AppProxyInfo

/**
 * The app selection screen's model: the installed apps with their selection, the "select all"
 * switch, and the flag that keeps a single toggle from being taken as "select all".
 */
class MainViewModelBase : BaseViewModel() {

    /** The app list; ProxyActivity sets it, and item clicks publish it again. */
    lateinit var proxyApps: MutableLiveData<ArrayList<AppProxyInfo>>

    /** The same list as observed by the screen (ProxyActivity gives both one LiveData). */
    var filteredApps: MutableLiveData<ArrayList<AppProxyInfo>>? = null

    /** The "select all" check box's state. */
    val selectAll = MutableLiveData<Boolean>()

    /**
     * Set when an item toggle changed the list: the check box that follows the list must not then
     * overwrite a mixed selection.
     */
    var pendingSelectAll = false

    /**
     * Returns a fresh DefaultViewModel, typed as Placeholder, on each call.
     */
    override fun createRepository(): Placeholder = DefaultViewModel()
}
