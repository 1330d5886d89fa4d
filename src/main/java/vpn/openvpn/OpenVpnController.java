/*
 * Adapts the OpenVPN service to the shared VPN interface. setStatusService must come first: it
 * subscribes to VpnStatus state and byte-count updates and binds OpenVPNService, whose binder
 * becomes openVpnService. onStateUpdate maps connection levels to VPNState and passes each change
 * through notifyState, which records it and forwards it to the dispatcher and the status service.
 * connect saves the profile held in OpenVpnProfileStore and starts it through the status service.
 * disconnect stops the connection through the bound service, deferring itself in pendingAction
 * until the bind completes.
 */
package vpn.openvpn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.module.openvpn.VpnProfile;
import com.module.openvpn.core.Connection;
import com.module.openvpn.core.ConnectionStatus;
import com.module.openvpn.core.OpenVPNService;
import com.module.openvpn.core.VpnStatus;
import com.module.vpncore.VpnStatusService;
import com.module.vpncore.base.VPN;

import app.vpn.status.StatusDispatcher;
import app.sdk.core.model.ConnectConfig;
import app.sdk.openvpn.service.OpenVpnProfileManager;
import app.sdk.openvpn.service.OpenVpnServiceInterface;

import java.util.List;

public class OpenVpnController implements VPN, VpnStatus.StateListener, VpnStatus.ByteCountListener {

    /**
     * Run once by onServiceConnected and then cleared. Only disconnect sets it.
     */
    public Runnable pendingAction;

    public VpnStatusService statusService;
    /**
     * The last state passed to notifyState. It is null until the first update, and isActive treats
     * null as inactive.
     */
    public VPNState state;

    public OpenVpnServiceInterface openVpnService;
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            OpenVpnServiceInterface service;
            if (iBinder == null) {
                service = null;
            } else {
                // A binder in the same process returns its local interface, which is used
                // directly. Otherwise, calls go through a proxy.
                IInterface localInterface = iBinder.queryLocalInterface("com.module.openvpn.core.IOpenVPNServiceInternal");
                service = localInterface instanceof OpenVpnServiceInterface
                        ? (OpenVpnServiceInterface) localInterface
                        : new OpenVpnServiceInterface.Stub.Proxy(iBinder);
            }
            openVpnService = service;
            // This runs after openVpnService is set, so a deferred disconnect takes the bound
            // branch.
            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    @Override
    public void onLogLine(String s) {
        // nothing to do
    }

    @Override
    public void onStateUpdate(String currentStateAsLog, String logMessage, int localizedResId, ConnectionStatus level, Intent ifconfigInfoIntent) {
        VPNState newState = null;

        // mapped from the connection level
        switch (level) {
            // Unlisted levels leave newState null, and the update is ignored.
            case LEVEL_CONNECTED:
                newState = VPNState.CONNECTED;
                break;
            case LEVEL_CONNECTING_SERVER_REPLIED:
            case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
            case LEVEL_START:
                newState = VPNState.CONNECTING;
                break;
            case LEVEL_NOTCONNECTED:
                newState = VPNState.NOT_CONNECTED;
                break;
            case LEVEL_AUTH_FAILED:
                newState = VPNState.CONNECT_FAIL;
                break;
        }

        // Updates that repeat the current state are dropped.
        if (newState != null && state != newState) {
            // a disconnect while connecting is reported as a failure
            if (state == VPNState.CONNECTING && newState == VPNState.NOT_CONNECTED) {
                newState = VPNState.CONNECT_FAIL;
            }

            ConnectionInfo connectionInfo = null;
            if (level == ConnectionStatus.LEVEL_CONNECTED) {
                // The log message is split on commas, and fields 2 and 3 are passed as gateway and
                // port, so "a,b,c,d" gives c and d. A message with fewer than four fields throws
                // ArrayIndexOutOfBoundsException.
                String[] profileInfoParts = logMessage.split(",");
                connectionInfo = new ConnectionInfo(profileInfoParts[2], profileInfoParts[3]);
            }

            notifyState(newState, connectionInfo);
        }
    }

    @Override
    public void updateByteCount(long inBytes, long outBytes, long diffIn, long diffOut) {
        // The counts are forwarded on the caller's thread.
        statusService.onByteCountChanged(inBytes, outBytes, diffIn, diffOut);
    }

    @Override
    public boolean isActive() {
        return state != null && state.isActive();
    }

    @Override
    public void disconnect() {
        // When the state is inactive or still unknown, disconnect does nothing.
        if (isActive()) {
            if (openVpnService == null) {
                // The method reference reruns this disconnect after the bind, so isActive is
                // checked again at that point.
                pendingAction = this::disconnect;
                bindService();
            } else {
                try {
                    // DISCONNECTING is reported before the stop call, so listeners see it even if
                    // the remote call throws.
                    notifyState(VPNState.DISCONNECTING, null);
                    openVpnService.stopVpn(true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setProfiles(List<ConnectConfig> connectionEntries) {
        // Servers are ignored until loadConfig has produced a profile.
        VpnProfile vpnProfile = OpenVpnProfileStore.Holder.instance.profile;
        if (vpnProfile == null) {
            return;
        }

        // Each entry becomes one Connection in list order, replacing all earlier connections. The
        // port is copied as text.
        Connection[] connections = new Connection[connectionEntries.size()];
        for (int i = 0; i < connectionEntries.size(); i++) {
            ConnectConfig connection = connectionEntries.get(i);

            Connection conn = new Connection();
            conn.mServerName = connection.host;
            conn.mServerPort = connection.port;
            conn.mUseUdp = connection.udp;
            conn.mConnectTimeout = connection.timeout;
            connections[i] = conn;
        }

        // Only the first entry names the profile. An empty list keeps the old name and leaves the
        // profile with no connections.
        if (!connectionEntries.isEmpty()) {
            vpnProfile.mName = connectionEntries.get(0).name;
        }
        vpnProfile.mConnections = connections;
    }

    @Override
    public void release() {
        try {
            this.statusService.unbindService(serviceConnection);
        } catch (IllegalArgumentException ignores) {
            // the service was not bound
        }
        this.statusService = null;

        // Both listeners are removed so VpnStatus no longer calls this controller.
        VpnStatus.removeStateListener(this);
        VpnStatus.removeByteCountListener(this);
    }

    @Override
    public void setStatusService(VpnStatusService statusService) {
        this.statusService = statusService;
        VpnStatus.addStateListener(this);
        VpnStatus.addByteCountListener(this);

        // The bind starts at once, so disconnect defers only while this bind is still pending.
        bindService();
    }

    public final void notifyState(VPNState newState, ConnectionInfo connectionInfo) {
        // The state is recorded even without a status service, so isActive stays accurate after
        // release.
        this.state = newState;
        VpnStatusService service = this.statusService;
        if (service != null) {
            StatusDispatcher.getInstance().dispatch(newState, connectionInfo);
            // The dispatcher hears on the caller's thread, and the status service hears on its
            // handler's thread.
            service.handler.post(() -> service.onStateChanged(newState));
        }
    }

    public final void bindService() {
        Intent serviceIntent = new Intent(statusService, OpenVPNService.class);
        serviceIntent.setAction("com.module.openvpn.START_SERVICE");

        this.statusService.bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void connect() {
        // An active connection is left as it is instead of being restarted.
        if (isActive()) {
            return;
        }

        OpenVpnProfileStore profileStore = OpenVpnProfileStore.Holder.instance;
        // Without a parsed profile there is nothing to start, so CONNECT_FAIL is reported at once.
        if (profileStore.profile == null) {
            notifyState(VPNState.CONNECT_FAIL, null);
            return;
        }

        OpenVpnProfileManager vpnProfileManager = OpenVpnProfileManager.getInstance(statusService.getApplicationContext());

        VpnProfile profile = profileStore.profile;
        // The profile is registered under its UUID, and both the profile list and the profile
        // itself are saved before starting.
        vpnProfileManager.profiles.put(profile.getUUID().toString(), profile);
        vpnProfileManager.saveProfileList(statusService.getApplicationContext());
        vpnProfileManager.saveProfile(statusService.getApplicationContext(), profileStore.profile);

        VpnProfile profileToStart = profileStore.profile;
        // When prepareStartService returns null, nothing starts and no state is reported.
        Intent prepare = profileToStart.prepareStartService(statusService);
        if (prepare != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                statusService.startService(prepare);
            } else {
                statusService.startService(prepare);
            }
        }
    }
}
