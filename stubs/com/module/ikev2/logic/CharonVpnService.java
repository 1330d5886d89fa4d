// Stand-in for the strongSwan IKEv2 engine's CharonVpnService (the real engine needs a device tunnel and native code this host lacks): a start brings up the next ConnectionsHub profile and reports connecting, then connected; DISCONNECT reports disconnecting, then disabled.
package com.module.ikev2.logic;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.module.ikev2.data.VpnProfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.sdk.ikev2.profiles.ConnectionsHub;

/**
 * The start intent's extras are never read here: the profile comes from the ConnectionsHub
 * iterator, whereas the engine's service looks up the profile named in its start intent and brings
 * up a real tunnel through native code.
 */
public class CharonVpnService extends VpnService {

    public static final String DISCONNECT_ACTION = "com.module.android.CharonVpnService.DISCONNECT";

    /** The tunnel is process-wide, as the engine's state is. */
    private static final Handler tunnelHandler = new Handler(Looper.getMainLooper());
    private static VpnProfile tunnel;

    private VpnStateService stateService;
    private final List<Runnable> pending = new ArrayList<>();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            stateService = ((VpnStateService.LocalBinder) binder).getService();
            for (Runnable command : new ArrayList<>(pending)) {
                command.run();
            }
            pending.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            stateService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        bindService(new Intent(this, VpnStateService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        if (DISCONNECT_ACTION.equals(intent.getAction())) {
            withStateService(this::stopTunnel);
        } else {
            withStateService(this::startTunnel);
        }
        return START_NOT_STICKY;
    }

    private void withStateService(Runnable command) {
        if (stateService != null) {
            command.run();
        } else {
            pending.add(command);
        }
    }

    private void startTunnel() {
        tunnelHandler.removeCallbacksAndMessages(null);
        Iterator<VpnProfile> profiles = ConnectionsHub.instance.profileIterator;
        VpnProfile profile = profiles != null && profiles.hasNext() ? profiles.next() : null;
        if (profile == null || profile.gateway == null) {
            tunnel = null;
            stateService.state = VpnStateService.State.DISABLED;
            stateService.setError(VpnStateService.ErrorState.GENERIC_ERROR);
            return;
        }
        tunnel = profile;
        VpnStateService service = stateService;
        service.startConnection(profile);
        tunnelHandler.post(() -> {
            if (tunnel == profile) {
                service.setState(VpnStateService.State.CONNECTED);
            }
        });
    }

    private void stopTunnel() {
        tunnelHandler.removeCallbacksAndMessages(null);
        tunnel = null;
        if (stateService.state != VpnStateService.State.DISABLED) {
            VpnStateService service = stateService;
            service.setState(VpnStateService.State.DISCONNECTING);
            // Listeners hear of DISCONNECTING before the state moves on.
            tunnelHandler.post(() -> service.setState(VpnStateService.State.DISABLED));
        }
    }

    @Override
    public void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }
}
