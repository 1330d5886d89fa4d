/*
 * Exposes the saved connection mode as LiveData, seeded once from SettingModeHolder.
 */
package app.vpn.main.viewmodel

import androidx.lifecycle.MutableLiveData
import app.core.Placeholder
import app.vpn.ipinfo.SettingModeHolder
import com.base.BaseViewModel

/**
 * The settings screen's model: the saved connection mode (a radio button id), read through
 * SettingModeHolder.
 */
class SettingViewModel : BaseViewModel() {

    /**
     * The cast relies on createRepository returning a SettingModeHolder.
     */
    val mode = MutableLiveData<Int>((repository as SettingModeHolder).settingMode)

    override fun createRepository(): Placeholder = SettingModeHolder()
}
