/*
 * Holds the app's feature config in a process-wide singleton with two sources: a default config
 * that ConfigLoader fills from the cache or the asset, and a remote config that fetchConfig sets
 * when the server answers. The config getter prefers the remote one. Every accessor reads through
 * it and falls back to a fixed default when a value is missing or zero. fetchConfig's response is
 * also cached under "defaultConfig", which ConfigLoader reads, so a successful fetch becomes the
 * next load's default. Both paths copy the ad flags out and notify the listener.
 */
package app.config

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import app.ads.AdLoader
import app.core.AnalyticsTracker
import app.core.DeviceInfo
import app.core.SharedPrefs
import app.net.JsonCallback
import app.net.NetworkClient
import com.alibaba.fastjson.JSON
import com.base.bean.BaseBean
import com.base.bean.ConfigBean
import com.base.bean.NetWorkUrl

/**
 * 应用配置管理器
 * 负责从服务器或本地加载、解析、分发各种功能配置，是应用的"大脑"。
 * 例如：广告开关、更新策略、连接策略等都在这里。
 */
class ConfigManager {
    /**
     * fetchConfig's success path sets this; while non-null it shadows defaultConfig in config.
     */
    var remoteConfig: ConfigBean? = null
    var defaultConfig: ConfigBean? = null
    var connectModes: List<ConfigBean.ConnectModesBean> = ArrayList()
    var hasExtraAd: Boolean = false
    var context: Context? = null
    var listener: ConfigUpdateListener? = null
    var hasLoadedConfig: Boolean = false

    val config: ConfigBean?
        get() = if (this.remoteConfig != null) this.remoteConfig else this.defaultConfig

    /**
     * 判断广告是否应该显示。
     * 逻辑：比较广告点击次数限制和广告展示次数限制。
     */
    fun shouldShowAd(): Boolean {
        // A limit of 0, also used when the config or field is absent, means unlimited. Example: a
        // click limit of 3 with 2 stored clicks gives 1 > 0, so ads may show; with 3 clicks it
        // gives 0, and ads stop even if the show limit still allows them.
        val clickCountLimit = this.config?.vgfNavLimit ?: 0
        val currentClickCount = SharedPrefs.instance.getInt("AdOnclick", 0)

        val showCountLimit = this.config?.jsonConf?.navShowLimit ?: 0
        val currentShowCount = SharedPrefs.instance.getInt("AD_SHOW", 0)

        // 只有当点击和展示都未达到上限时，才允许显示广告
        return (clickCountLimit == 0 || clickCountLimit - currentClickCount > 0)
                && (showCountLimit == 0 || showCountLimit - currentShowCount > 0)
    }

    /**
     * Reads through the singleton instance. Zero or negative values become 480 minutes, so the
     * default is 480 × 60 × 1000 = 28,800,000 ms.
     */
    fun getRefreshIntervalMs(): Int {
        val configInterval = instance.config?.vgfInterval ?: 0
        // 从配置获取刷新间隔，如果没有则默认为480分钟
        val intervalMin = if (configInterval > 0) configInterval else 480
        return intervalMin * 60 * 1000 // 转换为毫秒
    }

    /**
     * The splash's upper limit in seconds: vgfLaunchLimit from the config, 10 when unset.
     */
    val launchLimit: Int
        get() {
            val configLimit = this.config?.vgfLaunchLimit ?: 0
            return if (configLimit > 0) configLimit else 10
        }

    fun init(context: Context) {
        this.context = context
    }

    /**
     * Loads the cached config, else the asset, through ConfigLoader on the calling thread.
     */
    fun loadConfig(context: Context) {
        this.context = context
        ConfigLoader(this).run()
    }

    fun getUpdateConfig(): ConfigBean.UpdateCfgsBean? {
        return this.config?.updateCfgs
    }

    fun shouldShowConnAgent(): Boolean {
        return this.config?.isVgfConnShowAgent ?: true // 默认显示
    }

    /**
     * 从后台获取最新配置。
     * @param context 上下文，用于获取设备信息
     */
    fun fetchConfig(context: Context) {
        // 检查距离上次刷新是否已超过设定的间隔时间
        val lastRefreshTime = SharedPrefs.instance.getLong("resetConfigTime")
        // resetConfigTime is written only after a successful parse below, so a failed or
        // unparsable fetch does not delay the next attempt.
        if (System.currentTimeMillis() - lastRefreshTime < this.getRefreshIntervalMs()) return

        val params = DeviceInfo.getDeviceParams(context)
        NetworkClient.InstanceHolder.instance.post(NetWorkUrl.getConfig, params).enqueue(object : app.net.JsonCallback<BaseBean>(
            BaseBean::class.java) {
            override fun failed(startTime: Long, errorMsg: String) {
                AnalyticsTracker.analyticsInstance.trackAPI("api_Event_Config", "failed", errorMsg, startTime)
            }

            // JsonCallback calls this only when the envelope's status is 200. data carries the
            // config as a JSON string and is parsed a second time here.
            override fun succeed(startTime: Long, date: BaseBean) {
                if (date.data != null) {
                    try {
                        // 解析服务器返回的配置JSON
                        val newConfig = JSON.parseObject<ConfigBean?>(date.data, ConfigBean::class.java)
                        // Returning here sends no analytics event and leaves the refresh timestamp
                        // unchanged.
                        if (newConfig == null) return

                        // jsonConf 为 null 时在此抛出异常，按失败上报
                        newConfig.jsonConf.toString()

                        // 更新配置并通知监听器
                        this@ConfigManager.remoteConfig = newConfig
                        // remoteConfig is assigned before the listener fires, so a listener
                        // reading config already gets the new values.
                        this@ConfigManager.hasExtraAd = newConfig.isVgfExtraAd
                        this@ConfigManager.listener?.onConfigUpdated()
                        AdLoader.loadAdEnabled = newConfig.isVgfLoadAd

                        AnalyticsTracker.analyticsInstance.trackAPI("api_Event_Config", "succeed", "succeed", startTime)

                        // 记录本次成功拉取配置的时间
                        SharedPrefs.instance.putLong("resetConfigTime", System.currentTimeMillis())

                    } catch (e: Exception) {
                        // A parse error or a null jsonConf arrives here before remoteConfig is
                        // replaced, so the previous config stays in effect.
                        AnalyticsTracker.analyticsInstance.trackAPI(
                            "api_Event_Config", "failed", e.message ?: "unknown error", startTime
                        )
                    }
                }
            }
        }, "defaultConfig") // 以 "defaultConfig" 为 key 把响应缓存到 SharedPreferences
    }

    /**
     * 检查是否需要更新。
     * @param context 上下文
     * @return true 如果需要更新
     */
    fun needsUpdate(context: Context): Boolean {
        // Without an update config the method skips everything below and returns false.
        val isForceUpdateConfig = this.getUpdateConfig()?.isIsforce ?: false

        var currentVersion: Int
        if (this.getUpdateConfig() != null) {
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                // From API 28 the long version code is used and truncated to Int.
                currentVersion = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    packageInfo.longVersionCode.toInt()
                } else {
                    packageInfo.versionCode
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                currentVersion = 1 // 异常时给个默认值
            }

            // Example: installed 5, server 7, isforce false and "Update" unset (read as true)
            // gives true. A server version of 5 gives false whatever the flags.
            val serverVersion = this.getUpdateConfig()?.version ?: 1
            // 只有当前版本小于服务器版本，且 (强制更新 或 "Update" 开关开启) 时，才需要更新
            return currentVersion < serverVersion && (isForceUpdateConfig || SharedPrefs.instance.getBoolean("Update", true))
        }

        return false
    }

    /**
     * 配置更新监听器。
     * 当有新配置加载成功后，会回调 onConfigUpdated() 方法。
     */
    interface ConfigUpdateListener {
        fun onConfigUpdated()
    }

    companion object {
        /**
         * The singleton keeps a Context in its context field, which this lint suppression covers.
         */
        @SuppressLint("StaticFieldLeak")
        val instance: ConfigManager = ConfigManager()
    }
}
