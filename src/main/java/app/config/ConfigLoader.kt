/*
 * Fills the owning ConfigManager's default config on the calling thread. It prefers the response
 * cached under "defaultConfig", whose data field holds the config JSON, and otherwise reads the
 * decrypted config.json asset. After a successful parse it copies the extra-ad and load-ad flags
 * out and notifies the listener. It then replaces connectModes with a fixed one-entry list,
 * whether or not a config loaded.
 */
package app.config

import android.text.TextUtils
import app.ads.AdLoader
import app.core.AppUtils
import app.core.SharedPrefs
import com.alibaba.fastjson.JSON
import com.base.bean.BaseBean
import com.base.bean.ConfigBean

/**
 * 配置加载器。
 * 负责从SharedPreferences（缓存）或本地Assets（默认配置）加载初始配置。
 */
class ConfigLoader(val owner: ConfigManager) : Runnable {
    override fun run() {
        // ResponseCallback stores a whole response envelope under this key when fetchConfig runs,
        // so only its data field is the config.
        val cacheConfig = SharedPrefs.instance.getString("defaultConfig")
        val configJson = if (TextUtils.isEmpty(cacheConfig)) {
            // 如果缓存为空，从assets目录读取config.json文件
            val ctx = owner.context
            // Until init or loadConfig has stored a context, there is no asset to fall back to and
            // configJson stays null.
            if (ctx != null) AppUtils.readAssetDecrypted(ctx, "config.json") else null
        } else {
            // 从SharedPreferences缓存中获取配置字符串
            JSON.parseObject(cacheConfig, BaseBean::class.java).data
        }

        // 解析配置字符串
        owner.defaultConfig = JSON.parseObject(configJson, ConfigBean::class.java)
        // The listener runs before loadAdEnabled is updated, so a listener reading AdLoader still
        // sees the previous value.
        if (owner.defaultConfig != null) {
            owner.hasExtraAd = owner.defaultConfig!!.isVgfExtraAd
            owner.listener?.onConfigUpdated()
            AdLoader.loadAdEnabled = owner.defaultConfig!!.isVgfLoadAd
        }

        // One mode "1" with two entries; it is parsed on every run, so any connect modes set
        // earlier are overwritten.
        val connStr = """
        [{"mode": "1", "configs": [{"port": 0, "type": 2, "timeout": 10}, {"port": 443, "type": 1, "timeout": 10}]}]
        """.trimIndent()
        owner.connectModes =
            JSON.parseArray<ConfigBean.ConnectModesBean>(connStr, ConfigBean.ConnectModesBean::class.java)
    }
}
