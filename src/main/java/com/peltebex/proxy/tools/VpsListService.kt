/*
 * Started service that sets a one-shot wakeup alarm for AlarmVpsListReceiver, optionally fetches
 * the VPS list, then stops itself. Together with the receiver this repeats every 15 minutes until
 * the configuration reports loaded.
 */
package com.peltebex.proxy.tools

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.SystemClock

import app.core.AnalyticsTracker

class VpsListService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // 15 * 60 * 1000 = 900000 ms on the elapsed-realtime clock, which keeps counting through
        // deep sleep.
        val triggerTime = SystemClock.elapsedRealtime() + 15 * 60 * 1000
        val alarmIntent =
                PendingIntent.getBroadcast(this, 0, Intent(this, AlarmVpsListReceiver::class.java), 0)
        try {
            // Each call reuses an equal PendingIntent (request code 0, same target), so it
            // replaces any pending alarm instead of adding one.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, alarmIntent)
        } catch (e: Exception) {
            val message = e.message
            if (message != null) {
                AnalyticsTracker.analyticsInstance.logEventWithParam("VpsListService", "Error", message)
            }
        }
        // The list is fetched when the "skip" extra is absent or true. It is not fetched when the
        // extra is false or the intent is null.
        if (null != intent && intent.getBooleanExtra("skip", true))
            VpnListUtils.get().getList(this)
        try {
            stopService(intent)
        } catch (e: Exception) {
            val message = e.message
            if (message != null) {
                AnalyticsTracker.analyticsInstance.logEventWithParam("VpsListService", "StopError", message)
            }
        }
    return super.onStartCommand(intent, flags, startId)
    }
}
