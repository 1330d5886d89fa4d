/*
 * Holds the launch tip visibility and, on creation, resets daily counters in SharedPrefs on a
 * background thread. Each counter has a stored timestamp. When AdConfigLoader's todayTime is at or
 * past that timestamp, the counter (VPN bytes, ad clicks or ad shows) is zeroed, or, for
 * lastUpdate, the Update flag is set.
 */
package app.viewmodel

import android.view.View
import androidx.lifecycle.MutableLiveData
import app.config.ConfigManager
import app.core.Placeholder
import app.core.SharedPrefs
import app.vpn.ipinfo.AdConfigLoader
import com.base.BaseViewModel

/**
 * 广告控制1
 */
class UsageStatsViewModel : BaseViewModel() {
    
    /**
     * GONE unless isLaunchShowTips is exactly true, so a missing config or a null flag hides the
     * tip.
     */
    val tipVisibility = MutableLiveData<Int>(ConfigManager.instance.config?.jsonConf?.isLaunchShowTips.let {
        if (it != true) View.GONE else View.VISIBLE
    })

    init {
        // 记录的时间早于今天零点时，重置当天的计数
        Thread {
            val prefs = SharedPrefs.instance
            var timeInMills = (repository as AdConfigLoader).todayTime
            val VpnUseTime = prefs.getLong(" VpnUseTime")
            if (timeInMills - VpnUseTime >= 0) {
                prefs.putLong(" VpnUseBytes", 0)
            }
            timeInMills = (repository as AdConfigLoader).todayTime
            val AdOnclickTime = prefs.getLong("AdOnclickTime")
            if (timeInMills - AdOnclickTime >= 0) prefs.putInt("AdOnclick", 0)
            val AdShowTime = prefs.getLong("AdShowTime")
            timeInMills = (repository as AdConfigLoader).todayTime
            if (timeInMills - AdShowTime >= 0) prefs.putInt("AD_SHOW", 0)
            val lastUpdate = prefs.getLong("lastUpdate")
            timeInMills = (repository as AdConfigLoader).todayTime
            if (timeInMills - lastUpdate >= 0) prefs.putBoolean("Update", true)
        }.start()
    }
    
    /**
     * Supplies the AdConfigLoader that the init thread casts repository to.
     */
    override fun createRepository(): Placeholder = AdConfigLoader()
}
