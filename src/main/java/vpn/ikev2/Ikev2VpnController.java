/*
 * Adapts the IKEv2 state service to the shared VPN interface. If VpnStateService is not yet bound,
 * connect and disconnect bind it through the status service and record the request in a flag,
 * which onServiceConnected replays. Once bound, connect turns the configured servers and the
 * static credentials into profiles, loads them into the ConnectionsHub and asks the state service
 * to start. The state service calls back into notifyStateChanged, which maps its state, starts or
 * stops the traffic monitor, and forwards the state to the dispatcher and the status service.
 * setStatusService must be called first, because both binding paths dereference statusService.
 */
package vpn.ikev2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.IBinder;

import com.module.ikev2.data.VpnProfile;
import com.module.ikev2.data.VpnType;
import com.module.ikev2.logic.CharonVpnService;
import com.module.ikev2.logic.VpnStateService;
import com.module.vpncore.VpnStatusService;
import com.module.vpncore.base.VPN;

import app.vpn.status.StatusDispatcher;
import app.sdk.core.model.ConnectConfig;
import app.sdk.core.traffic.TrafficMonitor;
import app.sdk.ikev2.profiles.ConnectionsHub;

import java.util.ArrayList;
import java.util.List;

public class Ikev2VpnController implements VPN, VpnStateService.VpnStateListener, TrafficMonitor.TrafficListener {

    /**
     * Its counters are reset in notifyStateChanged whenever CONNECTED arrives while it is not
     * running, and it reports back through updateByteCount.
     */
    public final TrafficMonitor trafficMonitor = new TrafficMonitor();
    public VpnStatusService statusService;
    public VpnStateService stateService;
    /**
     * Servers from setProfiles, stored as given. connect reads them only once the state service is
     * bound, so a setProfiles call made while the bind is pending still applies.
     */
    public List<ConnectConfig> profiles;
    public boolean connectOnBind;
    public boolean disconnectOnBind;

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            // The cast to the local binder gives the service object itself. Registering as a
            // listener lets the service call notifyStateChanged.
            stateService = ((VpnStateService.LocalBinder) binder).getService();
            stateService.listeners.add(Ikev2VpnController.this);

            // At most one flag is set: the later request cancels the one waiting before it.
            if (disconnectOnBind) {
                disconnect();
            }

            if (connectOnBind) {
                connect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    public Ikev2VpnController() {
        synchronized (trafficMonitor) {
            // The contains check keeps this controller from being listed twice.
            if (!trafficMonitor.listeners.contains(this)) {
                trafficMonitor.listeners.add(this);
            }
        }
    }

    @Override
    public boolean isActive() {
        VPN.VPNState state = getState();
        // An unbound service gives a null state, which counts as inactive.
        return state != null && state.isActive();
    }

    @Override
    public void disconnect() {
        // Without a bound state service the request is remembered and the bind started.
        // onServiceConnected then calls disconnect again, and a connect still waiting is cancelled.
        if (stateService == null) {
            connectOnBind = false;
            disconnectOnBind = true;
            // BIND_AUTO_CREATE creates VpnStateService if it is not running. statusService is
            // dereferenced here, so setStatusService must have run.
            statusService.bindService(new Intent(statusService, VpnStateService.class), serviceConnection, VpnStatusService.BIND_AUTO_CREATE);
        } else {
            // The error is cleared first so that getState reports the states that follow from
            // stateService.state instead of CONNECT_FAIL.
            stateService.setError(VpnStateService.ErrorState.NO_ERROR);

            Context applicationContext = stateService.getApplicationContext();
            Intent disconnectIntent = new Intent(applicationContext, CharonVpnService.class);
            // The stop is sent as a started intent with this action to CharonVpnService, not
            // through the bound state service.
            disconnectIntent.setAction("com.module.android.CharonVpnService.DISCONNECT");
            applicationContext.startService(disconnectIntent);
        }
    }

    @Override
    public void connect() {
        // Any connect cancels a pending disconnect request.
        disconnectOnBind = false;
        if (stateService == null) {
            connectOnBind = true;
            statusService.bindService(new Intent(statusService, VpnStateService.class), serviceConnection, VpnStatusService.BIND_AUTO_CREATE);
        } else {
            // Cleared because onServiceConnected replays connect while this flag is true.
            connectOnBind = false;
            String user = Ikev2Credentials.username;
            String pass = Ikev2Credentials.password;
            // remoteId is passed on as the PKCS#12 password field.
            String pkcsPass = Ikev2Credentials.remoteId;

            List<VpnProfile> vpnProfiles = new ArrayList<>();

            VpnProfile pVpnProfile;
            if (profiles != null) {
                // Each server becomes an EAP profile whose id is its list index. The port arrives
                // as text, so "500" gives 500, and a non-numeric port throws NumberFormatException
                // out of connect.
                for (int i = 0; i < profiles.size(); i++) {
                    pVpnProfile = new VpnProfile();
                    ConnectConfig profile = profiles.get(i);
                    pVpnProfile.id = i;
                    pVpnProfile.flags = 0;
                    pVpnProfile.vpnType = VpnType.IKEV2_EAP;
                    pVpnProfile.username = user;
                    pVpnProfile.password = pass;
                    pVpnProfile.pkcs12Password = pkcsPass;

                    pVpnProfile.name = profile.name;
                    pVpnProfile.gateway = profile.host;
                    pVpnProfile.port = Integer.parseInt(profile.port);
                    vpnProfiles.add(pVpnProfile);
                }
            }

            ConnectionsHub connectionsHub = ConnectionsHub.instance;
            // The hub's own list is emptied and refilled in place. Its iterator is nulled during
            // the change and recreated afterwards, so it starts at the first new profile and no
            // iterator over the cleared list is left behind.
            List<VpnProfile> profiles = connectionsHub.profiles;
            profiles.clear();
            connectionsHub.profileIterator = null;
            profiles.addAll(vpnProfiles);
            connectionsHub.profileIterator = profiles.iterator();

            Bundle bundle = new Bundle();
            bundle.putString("username", user);
            bundle.putString("password", pass);
            // Only the first server's name is sent. A null or empty server list leaves
            // PROFILE_NAME out.
            if (this.profiles != null && !this.profiles.isEmpty()) {
                bundle.putString("PROFILE_NAME", this.profiles.get(0).name);
            }

            stateService.connect(bundle, true);
        }
    }

    @Override
    public void release() {
        try {
            statusService.unbindService(serviceConnection);
        } catch (IllegalArgumentException ignored) {
            // the service was not bound
        }

        // Removing the listener stops the service from calling this released controller. Because
        // statusService is also cleared, setStatusService must run again before the next connect
        // or disconnect.
        if (stateService != null) {
            stateService.listeners.remove(this);
            stateService = null;
        }

        this.statusService = null;
    }

    @Override
    public void updateByteCount(long inBytes, long outBytes, long diffIn, long diffOut) {
        // The local copy keeps the null check and the call on the same reference if release clears
        // the field in between.
        VpnStatusService service = statusService;
        if (service != null) {
            service.onByteCountChanged(inBytes, outBytes, diffIn, diffOut);
        }
    }

    @Override
    public void setProfiles(List<ConnectConfig> servers) {
        // The list is not copied, so changes made to it before the next connect are seen.
        this.profiles = servers;
    }

    @Override
    public void notifyStateChanged() {
        // The state is read once so that every branch below works on the same value.
        VPNState originalState = getState();
        if (originalState != null) {

            ConnectionInfo connectionInfo = null;

            if (originalState == VPNState.CONNECTED) {
                // start counting traffic from the current device totals
                if (!trafficMonitor.running) {
                    trafficMonitor.startRx = TrafficStats.getTotalRxBytes();
                    trafficMonitor.startTx = TrafficStats.getTotalTxBytes();
                    trafficMonitor.lastRx = trafficMonitor.startRx;
                    trafficMonitor.lastTx = trafficMonitor.startTx;
                    // The running flag stops repeated CONNECTED notifications from resetting the
                    // baselines taken above.
                    trafficMonitor.running = true;
                    trafficMonitor.stopped = false;
                    trafficMonitor.handler.post(trafficMonitor.updateTask);
                }
                if (stateService != null) {
                    VpnProfile profile = stateService.profile;
                    if (profile != null) {
                        // ConnectionInfo takes the port as text, so the Integer is converted.
                        connectionInfo = new ConnectionInfo(profile.gateway, profile.port.toString());
                    }
                }
            } else if (originalState == VPNState.DISCONNECTING) {
                if (trafficMonitor.running) {
                    trafficMonitor.stopped = true;
                    trafficMonitor.running = false;
                    // Clearing the handler's callbacks cancels any pending update task.
                    trafficMonitor.handler.removeCallbacksAndMessages(null);
                }
            }

            VpnStatusService service = statusService;
            if (service != null) {
                // The dispatcher is called on the caller's thread, while the status service is
                // notified on its own handler.
                StatusDispatcher.getInstance().dispatch(originalState, connectionInfo);
                service.handler.post(() -> service.onStateChanged(originalState));
            }
        }
    }

    @Override
    public void setStatusService(VpnStatusService statusService) {
        this.statusService = statusService;
    }

    public final VPNState getState() {
        if (stateService == null) {
            return null;
        }

        // Any error outranks the connection state, so it reads as CONNECT_FAIL until disconnect
        // resets it to NO_ERROR.
        if (stateService.error != VpnStateService.ErrorState.NO_ERROR) {
            return VPNState.CONNECT_FAIL;
        }

        // mapped from the service's connection state
        switch (stateService.state) {
            // DISABLED and any unlisted value map to NOT_CONNECTED.
            case CONNECTING:
                return VPNState.CONNECTING;
            case CONNECTED:
                return VPNState.CONNECTED;
            case DISCONNECTING:
                return VPNState.DISCONNECTING;
            default:
                return VPNState.NOT_CONNECTED;
        }
    }
}
