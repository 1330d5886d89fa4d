/*
 * Holds the saved setting mode, read once from SharedPrefs under " settingMode" when constructed,
 * defaulting to R.id.setting_auto.
 */
package app.vpn.ipinfo

import app.core.Placeholder
import app.core.SharedPrefs
import com.peltebex.proxy.R

class SettingModeHolder : Placeholder() {
    var settingMode: Int = SharedPrefs.instance.getInt(
        " settingMode",
        R.id.setting_auto
    )
}
