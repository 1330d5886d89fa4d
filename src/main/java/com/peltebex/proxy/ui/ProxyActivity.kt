/*
 * Lists installed packages so the user can choose which apps are selected, and saves that choice
 * to the "app_filter" preferences when the activity is destroyed. initViews builds one LiveData of
 * AppProxyInfo entries and sets it as both proxyApps and filteredApps on MainViewModelBase. It
 * then connects the binding, the ProxyAppAdapter, the select-all switch and the observers to that
 * model. onDestroy reads the selection back from filteredApps, so whatever list that LiveData
 * holds at that moment is what gets stored.
 */
package com.peltebex.proxy.ui

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.peltebex.proxy.R
import com.peltebex.proxy.model.AppProxyInfo
import app.adapter.ProxyAppAdapter
import app.databinding.ProxyBaseBinding
import app.ui.observer.AppListObserver
import app.ui.observer.SelectAllObserver
import app.viewmodel.MainViewModelBase
import app.core.DataBindingActivity

class ProxyActivity : DataBindingActivity(R.layout.activity_proxy) {

    lateinit var binding: ProxyBaseBinding
    lateinit var model: MainViewModelBase

    var appList: ArrayList<AppProxyInfo> = ArrayList()
    lateinit var adapter: ProxyAppAdapter

    override fun initViews() {
        binding = dataBinding as ProxyBaseBinding
        model = ViewModelProvider(this)[MainViewModelBase::class.java]
        model.apply {
            // the repository getter is read before the app list is built
            repository
            val apps = MutableLiveData<ArrayList<AppProxyInfo>>().also {
                var appList = ArrayList<AppProxyInfo>()
                appList.addAll(
                    ArrayList<AppProxyInfo>().apply {
                        val packageManager = packageManager
                        // If the package query throws, the screen falls back to an empty list
                        // instead of failing.
                        val packages = try {
                            packageManager.getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES)
                        } catch (ignored: Exception) {
                            mutableListOf<PackageInfo>()
                        }
                        val allowApps = getSharedPreferences("app_filter", MODE_PRIVATE)
                            .getStringSet("allow_apps", HashSet())
                        addAll(packages.map { packageInfo ->
                            AppProxyInfo().also { info ->
                                info.packageInfo = packageInfo.applicationInfo
                                info.packName = packageManager.getApplicationLabel(info.packageInfo).toString()
                                // An empty stored set marks every app as selected; otherwise only
                                // the listed packages are. For example, with allow_apps = {"a.b"},
                                // only the entry whose packageName is "a.b" starts selected.
                                info.isSelect = allowApps!!.isEmpty() || allowApps.contains(packageInfo.packageName)
                            }
                        })
                    }
                )
                try {
                    // Entries are matched by display label against this app's app_name string.
                    // find returns null when nothing matches, and remove(null) then leaves the
                    // list unchanged.
                    appList.remove(appList.find {
                        it.packName == getString(R.string.app_name)
                    })
                } catch (ignored: Exception) {}
                it.value = appList
            }
            // Both properties are set to the same LiveData instance, so a value posted to it
            // reaches observers of either name.
            proxyApps = apps
            filteredApps = apps
            binding.lifecycleOwner = this@ProxyActivity
            binding.proxy = this
            adapter = ProxyAppAdapter()
            adapter.model = this
            adapter.appProxyInfos = this@ProxyActivity.appList
            adapter.packageManager = packageManager
            binding.proxyList.adapter = adapter
            binding.headLay.titleText.text = getText(R.string.proxy_title)
            filteredApps?.observe(this@ProxyActivity, AppListObserver(this@ProxyActivity, this))
            selectAll.observe(this@ProxyActivity, SelectAllObserver(this))
            // The switch writes into selectAll, and SelectAllObserver, registered just above,
            // reacts to each change.
            binding.proxyAll.setOnCheckedChangeListener { _, isChecked ->
                selectAll.value = isChecked
            }
            binding.headLay.backButton.setOnClickListener { finish() }
        }
    }

    override fun onDestroy() {
        val obj = model.filteredApps?.value
        val result = HashSet<String>()
        if (obj != null) {
            for (app in obj) {
                if (app.isSelect) {
                    // Package names are saved, not labels, so the stored set matches the
                    // packageName check used when the list is built. Deselecting every app saves
                    // an empty set, which the next build treats as all selected.
                    result.add(app.packageInfo.packageName!!)
                }
            }
        }

        // The selection is written with apply() before super.onDestroy runs.
        getSharedPreferences("app_filter", MODE_PRIVATE)
            .edit().putStringSet("allow_apps", result).apply()
        super.onDestroy()
    }
}
