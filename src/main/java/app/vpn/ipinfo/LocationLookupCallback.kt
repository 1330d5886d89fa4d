package app.vpn.ipinfo

import app.core.DeviceInfo
import app.net.AbstractCallback
import com.alibaba.fastjson.JSON
import com.peltebex.proxy.model.LocationBean

/**
 * Stores country_short in countryCache and ip in ipCache; a parse exception or a failed
 * request changes neither.
 */
class LocationLookupCallback : AbstractCallback() {
    override fun succeed(requestId: Long, json: String) {
        try {
            val bean = JSON.parseObject(json, LocationBean::class.java)
            if (bean.country_short != null) {
                DeviceInfo.countryCache = bean.country_short
            }
            // Assigned even when ip is null, unlike the country field above.
            DeviceInfo.ipCache = bean.ip
        } catch (e: Exception) {
        }
    }

    override fun failed(requestId: Long, errorMsg: String) {
    }
}
