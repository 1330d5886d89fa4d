/*
 * Handles MainActivity's IP lookup. Either outcome clears ipLookedUp, and a parsed response that
 * has country_short stores it in DeviceInfo.countryNameCache.
 */
package app.ui.observer

import app.core.DeviceInfo
import app.net.AbstractCallback
import com.alibaba.fastjson.JSON
import com.peltebex.proxy.model.LocationBean
import com.peltebex.proxy.ui.MainActivity

class MainCountryCallback(private val activity: MainActivity) : AbstractCallback() {
    override fun succeed(requestId: Long, json: String) {
        // Cleared before parsing, so a parse exception, which is swallowed below, cannot leave the
        // flag set.
        activity.ipLookedUp = false
        try {
            val bean = JSON.parseObject(json, LocationBean::class.java)
            if (bean.country_short != null) {
                DeviceInfo.countryNameCache = bean.country_short
            }
        } catch (e: Exception) {
        }
    }

    override fun failed(requestId: Long, errorMsg: String) {
        activity.ipLookedUp = false
    }
}
