// Stand-in for the OpenVPN engine's OpenVPNService (the real engine needs a device tunnel and native code this host lacks): a start reports the engine's start, then connecting and connected to the profile's first remote (or not connected when the profile has none); a stop reports not connected; keepalive bytes count while connected.
package com.module.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.module.openvpn.VpnProfile;

import app.sdk.openvpn.service.OpenVpnProfileManager;
import app.sdk.openvpn.service.OpenVpnServiceInterface;

public class OpenVPNService extends VpnService {

    public static final String START_SERVICE = "com.module.openvpn.START_SERVICE";
    /** The address the tunnel stand-in gives itself. */
    public static final String TUNNEL_ADDRESS = "10.8.0.2";
    /** One keepalive each way per interval while connected. */
    public static final long KEEPALIVE_INTERVAL_MS = 1000;
    public static final int KEEPALIVE_BYTES = 41;

    /** The tunnel is process-wide, as the engine's state is. */
    private static final Handler tunnelHandler = new Handler(Looper.getMainLooper());
    private static Connection tunnel;
    private static long bytesIn;
    private static long bytesOut;

    private final OpenVpnServiceInterface.Stub binder = new OpenVpnServiceInterface.Stub() {
        @Override
        public boolean stopVpn(boolean replaceConnection) {
            stopTunnel();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        if (START_SERVICE.equals(intent.getAction())) {
            return binder;
        }
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || START_SERVICE.equals(intent.getAction())) {
            return START_NOT_STICKY;
        }
        VpnStatus.updateStateString("VPN_GENERATE_CONFIG", "", 0, ConnectionStatus.LEVEL_START);
        String uuid = intent.getStringExtra(VpnProfile.EXTRA_PROFILE_UUID);
        VpnProfile profile = uuid == null ? null : OpenVpnProfileManager.getInstance(this).profiles.get(uuid);
        if (profile == null || profile.mConnections.length == 0) {
            VpnStatus.updateStateString("NOPROCESS", "No profile to start", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            return START_NOT_STICKY;
        }
        // Only the first remote is used here, whereas the engine tries the profile's remotes in
        // turn.
        startTunnel(profile.mConnections[0]);
        return START_STICKY;
    }

    private static void startTunnel(Connection connection) {
        tunnelHandler.removeCallbacksAndMessages(null);
        tunnel = connection;
        bytesIn = 0;
        bytesOut = 0;
        VpnStatus.resetByteCount();
        VpnStatus.logInfo("Connecting to " + connection.mServerName + ":" + connection.mServerPort
                + (connection.mUseUdp ? " [UDP]" : " [TCP]"));
        VpnStatus.updateStateString("CONNECTING", "", 0, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        tunnelHandler.post(() -> {
            VpnStatus.updateStateString("CONNECTED",
                    "SUCCESS," + TUNNEL_ADDRESS + "," + connection.mServerName + "," + connection.mServerPort,
                    0, ConnectionStatus.LEVEL_CONNECTED);
            tunnelHandler.postDelayed(keepalive, KEEPALIVE_INTERVAL_MS);
        });
    }

    private static final Runnable keepalive = new Runnable() {
        @Override
        public void run() {
            if (tunnel == null) {
                return;
            }
            bytesOut += KEEPALIVE_BYTES;
            bytesIn += KEEPALIVE_BYTES;
            VpnStatus.updateByteCount(bytesIn, bytesOut);
            tunnelHandler.postDelayed(this, KEEPALIVE_INTERVAL_MS);
        }
    };

    private static void stopTunnel() {
        tunnelHandler.removeCallbacksAndMessages(null);
        tunnel = null;
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
    }
}
