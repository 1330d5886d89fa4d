package app.vpn.ipinfo

import app.core.DeviceInfo
import app.net.AbstractCallback
import com.alibaba.fastjson.JSON
import com.peltebex.proxy.model.LocationBean

/**
 * Parses a lookup response into DeviceInfo.countryNameCache; parse errors and failures leave the
 * cache as it was.
 */
class CountryLookupCallback : AbstractCallback() {
    override fun succeed(requestId: Long, json: String) {
        try {
            val bean = JSON.parseObject(json, LocationBean::class.java)
            // A null country_short keeps the previous cached value.
            if (bean.country_short != null) {
                DeviceInfo.countryNameCache = bean.country_short
            }
        } catch (e: Exception) {
        }
    }

    override fun failed(requestId: Long, errorMsg: String) {
    }
}
