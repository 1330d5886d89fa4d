/*
 * Keeps one VPN controller and the service's foreground state in step with it. Bound clients reach
 * the service through LocalBinder and call start and stop. Each new controller comes from VpnCore
 * and gets this service through setStatusService. After that it reports states to onStateChanged
 * and byte counts to onByteCountChanged.
 */
package com.module.vpncore;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.module.vpncore.base.VPN;
import com.module.vpncore.notification.DefaultNotificationFactory;

import java.util.List;

import app.sdk.core.model.ConnectConfig;
import app.vpn.core.VpnCore;
import app.vpn.status.StatusDispatcher;

/**
 * Owns the running VPN controller. Controllers report their states and byte counts here; the
 * service keeps the foreground notification in step and hands byte counts to the dispatcher.
 */
public class VpnStatusService extends Service {

    public static final int NOTIFICATION_ID = 1;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public VPN vpn;
    /**
     * The type that vpn was created for; start compares it to decide whether the controller can be
     * reused.
     */
    public String vpnType;

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public VpnStatusService getService() {
            return VpnStatusService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Connects to the given servers with the engine of the given type. A controller of another
     * type is released first.
     */
    public void start(String type, List<ConnectConfig> configs) {
        // Example: with an OpenVPN controller running, start("IKEV2", ...) releases it here and
        // creates a new one below, while start("OpenVPN", ...) keeps it and only resets the
        // profiles.
        if (vpn != null && !type.equals(vpnType)) {
            vpn.release();
            vpn = null;
        }
        if (vpn == null) {
            vpn = VpnCore.createVpn(type);
            // When no engine answers for the type, the failure goes to the dispatcher with no
            // connection info, and no controller is kept.
            if (vpn == null) {
                StatusDispatcher.getInstance().dispatch(VPN.VPNState.CONNECT_FAIL, null);
                return;
            }
            vpnType = type;
            vpn.setStatusService(this);
        }
        vpn.setProfiles(configs);
        vpn.connect();
    }

    public void stop() {
        if (vpn != null) {
            // This only disconnects; the controller stays for the next start and is released on a
            // type switch or in onDestroy.
            vpn.disconnect();
        }
    }

    /**
     * Runs on the service's handler for every state a controller reports.
     */
    public void onStateChanged(VPN.VPNState state) {
        if (state == VPN.VPNState.CONNECTED || state == VPN.VPNState.CONNECTING) {
            startForeground(NOTIFICATION_ID, DefaultNotificationFactory.create(this, state));
        } else {
            stopForeground(true);
            // DISCONNECTING drops the notification but keeps the service until a later state
            // arrives; CONNECT_FAIL and NOT_CONNECTED stop it.
            if (state != VPN.VPNState.DISCONNECTING) {
                // Without a connection the service lives only as long as it is bound.
                stopSelf();
            }
        }
    }

    public void onByteCountChanged(long bytesIn, long bytesOut, long diffIn, long diffOut) {
        StatusDispatcher.getInstance().dispatchByteCount(bytesIn, bytesOut, diffIn, diffOut);
    }

    @Override
    public void onDestroy() {
        if (vpn != null) {
            vpn.release();
            vpn = null;
        }
        stopForeground(true);
        super.onDestroy();
    }
}
