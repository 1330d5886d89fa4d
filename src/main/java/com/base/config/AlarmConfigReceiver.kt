/*
 * Restarts ConfigService when its alarm fires, but only while configuration has not loaded.
 */
package com.base.config

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.config.ConfigManager
import app.core.AnalyticsTracker

class AlarmConfigReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // 再次检查配置是否已设置
        if (ConfigManager.instance.hasLoadedConfig) {
            return
        }
        // If the context is null, the !! below throws; the error is logged instead of crashing the
        // receiver, and only when it has a message.
        try {
            val serviceIntent = Intent(context, ConfigService::class.java)
            context!!.startService(serviceIntent)
        } catch (e: Exception) {
            e.message?.let { AnalyticsTracker.analyticsInstance.logEventWithParam("AlarmConfigReceiver", "Error", it) }
        }
    }
}
