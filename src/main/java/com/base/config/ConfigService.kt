/*
 * Retries loading configuration through a self-rescheduling alarm. Each start schedules a
 * broadcast to AlarmConfigReceiver after the refresh interval. It may then fetch config and stops
 * itself. The receiver starts the service again, and the cycle ends once ConfigManager reports
 * loaded config, because no further alarm is set.
 */
package com.base.config

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.SystemClock

import app.config.ConfigManager
import app.core.AnalyticsTracker

class ConfigService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 检查配置是否已设置
        val configManager = ConfigManager.instance
        if (configManager.hasLoadedConfig) {
            return super.onStartCommand(intent, flags, startId)
        }

        // The elapsed-realtime clock also counts time asleep. For example, with 1000000 ms since
        // boot and an interval of 60000, the alarm fires at 1060000.
        val intervalMillis = ConfigManager.instance.getRefreshIntervalMs()
        // 设置下一次闹钟
        val alarmManager = getSystemService(ALARM_SERVICE)  as AlarmManager
        //SystemClock.elapsedRealtime() 当前系统启动到现在的毫秒数（包括休眠时间）
        val triggerTime = SystemClock.elapsedRealtime() + intervalMillis

        val appIntent = Intent(this, AlarmConfigReceiver::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
        // set() replaces any pending alarm rather than adding another.
        val pendingIntent = PendingIntent.getBroadcast(this, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        try {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pendingIntent)
        } catch (e: Exception) {
            e.message?.let { AnalyticsTracker.analyticsInstance.logEventWithParam("ConfigServer", "Error", it) }
        }



        if (intent != null) {
            // A fetch runs when the extra is true or absent, since the default is true. A null
            // intent skips the fetch, though the alarm is still set.
            if (intent.getBooleanExtra("skip", true)) {
                ConfigManager.instance.fetchConfig(this)
            }
        }

        try {
            // This stops the service using the intent that started it; any failure is logged under
            // StopError.
            stopService(intent)
        } catch (e: Exception) {
            e.message?.let { AnalyticsTracker.analyticsInstance.logEventWithParam("ConfigServer", "StopError", it) }
        }


        return super.onStartCommand(intent, flags, startId)
    }
}
