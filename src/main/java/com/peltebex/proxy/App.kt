/*
 * Application class that starts the app's services off the main thread. Its constructor queues
 * VpnCore init listeners on background threads. onCreate stores the singleton Instance and starts
 * a boot thread that sets up prefs, config, crypto, VPN, analytics, ads and billing in a fixed
 * order. The activity fields hold UI state that hasMultipleActivities reads, and exitApp finishes
 * the tracked activities before ending the process.
 */
package com.peltebex.proxy

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import com.tortarex.AdUtils
import com.android.billingclient.api.BillingClient
import com.crypt.CryptUtils
import com.facebook.appevents.AppEventsLogger
import com.fenrizo.billing.Util
import com.module.vpncore.VpnType
import com.module.vpncore.notification.DefaultNotificationFactory
import com.peltebex.proxy.tools.AdvertisingIdClient
import com.peltebex.proxy.tools.VpnListUtils
import com.peltebex.proxy.ui.LaunchActivity
import app.config.ConfigManager
import app.core.AnalyticsTracker
import app.core.DeviceInfo
import app.core.SharedPrefs
import app.facebook.FacebookConfig
import app.lifecycle.AppActivityCallbacks
import app.vpn.core.VpnCore
import app.vpn.core.VpnSettings
import kotlin.system.exitProcess

class App : Application() {
    var activityCounter = 0
    var currentActivity: Activity? = null
    var isFullscreenShown = false
    var isDialogShown = false
    val activities = ArrayList<Activity>()
    var isFirstLaunch = true

    /**
     * A shown dialog or fullscreen screen counts as one extra entry. Two activities with
     * isDialogShown give false and three give true; with neither flag set, two already give true.
     */
    val hasMultipleActivities: Boolean
        get() {
            if (activities.size > 1 && !isDialogShown && !isFullscreenShown) return true
            return if (activities.size > 2 && (isDialogShown || isFullscreenShown)) true else false
        }

    init {
        // Runs during construction, earlier than onCreate and its boot thread.
        val initThread = Thread { startBackgroundInit() }
        initThread.start()
    }

    override fun onCreate() {
        super.onCreate()
        // Set on the main thread before the boot thread starts, so App.Instance is readable from
        // that thread and from exitApp.
        Instance = this
        val bootThread = Thread {
            registerActivityLifecycleCallbacks(AppActivityCallbacks(this@App))
            if (!SharedPrefs.instance.isInitialized) {
                SharedPrefs.instance.init(this@App)
            }
            ConfigManager.instance.init(this@App)
            CryptUtils.init(this@App)
            ConfigManager.instance.loadConfig(this@App)
            VpnListUtils.get().getDefaultVps(this@App)
            // The VPN core starts once here, running the listeners that startBackgroundInit added.
            VpnCore.init(this@App)
            FacebookConfig.applicationId = getString(R.string.facebook_app_id)
            AppEventsLogger.activateApp(this@App, null)
            AdUtils.instance.init(this@App)
            AnalyticsTracker.analyticsInstance.init(this@App)
            // The client is stored in Util before Util.startConnection, which BillingActivity also
            // calls; purchase updates go to Util.purchasesUpdatedListener.
            val billingClient = BillingClient.newBuilder(this@App)
                .setListener(Util.purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()
            Util.billingClient = billingClient
            Util.startConnection()
            // Any failure while reading the ad id is ignored, and a null result leaves
            // DeviceInfo.advertisingId as it was.
            try {
                val advertisingId = AdvertisingIdClient.getGoogleAdId(this@App)
                if (advertisingId != null) {
                    DeviceInfo.advertisingId = advertisingId
                }
            } catch (e: Exception) {
            }
        }
        bootThread.start()
    }

    fun exitApp() {
        for (i in activities) i.finish()
        val currentActivity = Instance.currentActivity
        currentActivity?.finish()
        // Ends the process with status 0 after the finish calls, whatever state the activities are
        // in.
        exitProcess(0)
    }

    object NotificationInitializer : VpnCore.InitListener {
        override fun onInit(context: Context) {
            DefaultNotificationFactory.notificationIcon = R.mipmap.i_logo
            DefaultNotificationFactory.connectIcon = R.mipmap.vpn_connect
            DefaultNotificationFactory.disconnectedIcon = R.mipmap.vpn_disconnect
            VpnSettings.launchActivity = LaunchActivity::class.java
            VpnSettings.vpnType = VpnType.OpenVPN.name
        }
    }

    fun startBackgroundInit() {
        // Listeners are added only while VpnCore is not yet initialized; if initListeners is null,
        // the safe call skips the add.
        if (!VpnCore.initialized) {
            VpnCore.initListeners?.add(NotificationInitializer)
        }
        // A second thread queues a post-init listener that calls initCert with this App.
        Thread {
            val certInitializer = object : VpnCore.InitListener {
                override fun onInit(context: Context) {
                    VpnListUtils.get().initCert(this@App)
                }
            }
            if (!VpnCore.initialized) {
                VpnCore.postInitListeners?.add(certInitializer)
            }
        }.start()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var Instance: App
    }
}
