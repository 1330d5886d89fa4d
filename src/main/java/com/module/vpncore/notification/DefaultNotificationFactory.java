/*
 * Builds the ongoing notification the status service shows while connecting or connected. It reads
 * the icons, the server name and the tap target from static fields, which must be set before the
 * first call.
 */
package com.module.vpncore.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.module.vpncore.base.VPN;

import app.vpn.core.VpnSettings;

/**
 * Builds the status service's notification. The app sets the icons at core init and the server
 * name before each connect.
 */
public class DefaultNotificationFactory {

    public static final String CHANNEL_ID = "vpn_status";

    public static int notificationIcon;
    public static int connectIcon;
    public static int disconnectedIcon;
    /** The name of the server being connected to. */
    public static String serverName;

    public static Notification create(Context context, VPN.VPNState state) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // Channels are required from Android O on; creating the same channel on every call
            // leaves an existing one with this id in place.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "VPN", NotificationManager.IMPORTANCE_LOW));
        }
        // Only CONNECTED counts as connected; any other state gets the disconnected icon and the
        // "Connecting" text.
        boolean connected = state == VPN.VPNState.CONNECTED;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(notificationIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), connected ? connectIcon : disconnectedIcon))
                .setContentTitle(serverName)
                .setContentText(connected ? "Connected" : "Connecting")
                .setOngoing(true);
        if (VpnSettings.launchActivity != null) {
            Intent intent = new Intent(context, VpnSettings.launchActivity);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and a mutability
            // flag is required when targeting Android 12 or later. Without launchActivity, tapping
            // the notification does nothing.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }
}
