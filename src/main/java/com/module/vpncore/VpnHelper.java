/*
 * Binds VpnStatusService for each screen and keeps at most one request waiting until the binding
 * arrives; a later request made before then replaces the earlier one. startConnect first checks
 * the VPN permission. It then starts the service so that the service outlives the binding, and
 * hands it a snapshot of the engine type and the server list. When the owner is a LifecycleOwner,
 * its ON_DESTROY unbinds and drops any waiting request.
 */
package com.module.vpncore;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.IBinder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.module.vpncore.base.VPN;

import java.util.ArrayList;
import java.util.List;

import app.sdk.core.model.ConnectConfig;
import app.vpn.core.VpnCore;
import app.vpn.core.VpnSettings;
import app.vpn.manager.VpnManager;
import app.vpn.status.StatusDispatcher;

/**
 * The screens' handle on the VPN: binds the status service for as long as its owner lives and
 * hands it the engine type and the servers to connect to. Requests made before the bind completes
 * wait for it.
 */
public class VpnHelper implements VpnManager {

    private final Context context;
    private String vpnType;
    private List<ConnectConfig> connectList = new ArrayList<>();
    private VpnStatusService service;
    private Runnable pendingAction;
    private VPN.ManagerListener listener;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder must be a VpnStatusService.LocalBinder; any other binder makes the cast
            // throw.
            service = ((VpnStatusService.LocalBinder) binder).getService();
            // The waiting request is taken and cleared first, so it runs exactly once.
            Runnable action = pendingAction;
            pendingAction = null;
            if (action != null) {
                action.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            if (listener != null) {
                // When the binding is lost, for instance because the service's process died,
                // onFinish is reported, and later requests wait in pendingAction for a rebind.
                listener.onFinish();
            }
        }
    };

    public VpnHelper(Context context) {
        this.context = context;
        // Makes sure the engine factories are loaded before any request is sent.
        VpnCore.init(context);
        // Falls back to the OpenVPN engine name when the app set no default.
        vpnType = VpnSettings.vpnType != null ? VpnSettings.vpnType : VpnType.OpenVPN.getName();
        context.bindService(new Intent(context, VpnStatusService.class), connection, Context.BIND_AUTO_CREATE);
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    release();
                }
            });
        }
    }

    @Override
    public void setListener(VPN.ManagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVpnType(String type) {
        this.vpnType = type;
    }

    @Override
    public void setConnectList(List<ConnectConfig> configs) {
        // Copies the list, so later changes by the caller do not reach a connection already
        // started.
        this.connectList = new ArrayList<>(configs);
    }

    /**
     * Asks Android's VPN permission first; with it granted, the status service connects to the
     * connect list with the current engine type.
     */
    @Override
    public void startConnect() {
        // Returns an intent while the VPN permission is not yet granted, and null once it is.
        Intent permission = VpnService.prepare(context);
        if (permission != null) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(permission, 0);
            }
            // Reports NOT_CONNECTED and sends no start now; a later call made after the grant goes
            // ahead.
            StatusDispatcher.getInstance().dispatch(VPN.VPNState.NOT_CONNECTED, null);
            return;
        }
        // These snapshots are taken now, so setVpnType or setConnectList calls made before the
        // binding arrives do not change this request.
        String type = vpnType;
        List<ConnectConfig> configs = connectList;
        // Started as well as bound, so the connection outlives the screens that bound it.
        context.startService(new Intent(context, VpnStatusService.class));
        whenBound(() -> service.start(type, configs));
    }

    /**
     * Connects when idle and disconnects when a connection is active.
     */
    @Override
    public void connect() {
        // The choice rests on the dispatcher's current state, as set by the latest dispatch.
        if (StatusDispatcher.getInstance().getCurVpnState().isActive()) {
            disconnect();
        } else {
            startConnect();
        }
    }

    /**
     * Disconnects.
     */
    public void disconnect() {
        whenBound(() -> service.stop());
    }

    private void whenBound(Runnable action) {
        if (service != null) {
            action.run();
        } else {
            pendingAction = action;
        }
    }

    private void release() {
        // When the service was also started, unbinding leaves it running.
        context.unbindService(connection);
        service = null;
        pendingAction = null;
        if (listener != null) {
            listener.onReleased();
        }
    }
}
