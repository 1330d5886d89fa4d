/*
 * Provides the settings screen's LiveData: the saved mode as a number, whether an update is needed
 * and the selected server. It also passes ad loading through to AdUtils. Each call builds a new
 * MutableLiveData that holds a snapshot.
 */
package app.vpn.ipinfo

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.config.ConfigManager
import app.core.Placeholder
import app.core.SharedPrefs
import com.peltebex.proxy.R
import com.peltebex.proxy.model.VPNBean
import com.peltebex.proxy.tools.VpnListUtils
import com.tortarex.AdUtils

class VpnSettingsViewModel : Placeholder() {

    var settingMode: Int = 0

    fun settingModeLiveData(): MutableLiveData<Int> {
        // Uses the same key and default as SettingModeHolder. settingMode keeps the raw view id,
        // while the LiveData holds the mapped number.
        this.settingMode = SharedPrefs.instance.getInt(
            " settingMode",
            R.id.setting_auto
        )
        // A saved R.id.setting_tcp maps to 2, while setting_auto or any other id maps to 0.
        val mode = when (this.settingMode) {
            R.id.setting_ikev2 -> 3
            R.id.setting_tcp -> 2
            R.id.setting_udp -> 1
            else -> 0
        }
        return MutableLiveData(mode)
    }

    /**
     * Live needsUpdate: true when the config names a newer version to update to.
     */
    fun needsUpdateData(activity: Activity): MutableLiveData<Boolean> {
        return MutableLiveData(ConfigManager.instance.needsUpdate(activity))
    }

    fun loadAllAd(context: Context) {
        AdUtils.instance.loadAllAd(context)
    }

    fun selectedServerLiveData(): MutableLiveData<VPNBean.ServersBean> {
        val listUtils = VpnListUtils.get()
        val server = listUtils.getLink()
        // When VpnListUtils returns no link, an empty ServersBean is used, so the LiveData value
        // is never null.
        return MutableLiveData(server ?: VPNBean.ServersBean())
    }
}
