/*
 * Alarm-triggered receiver that starts VpsListService again while the configuration is still not
 * loaded, and logs a failed start to analytics.
 */
package com.peltebex.proxy.tools

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.config.ConfigManager
import app.core.AnalyticsTracker

class AlarmVpsListReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Once the config is loaded, no service is started, so this path arms no further alarm.
        if (!ConfigManager.instance.hasLoadedConfig) {
            try {
                context!!.startService(Intent(context, VpsListService::class.java))
            } catch (e: Exception) {
                val message = e.message
                if (message != null) {
                    AnalyticsTracker.analyticsInstance.logEventWithParam("AlarmVpsListReceiver", "Error", message)
                }
            }
        }
    }
}
